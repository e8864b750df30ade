/*
 * Builds a puzzle by reading a binary stream in a fixed order: canvas size as two floats, then
 * points, segments and RGBA colors, each list prefixed by a long count. Each segment is built by
 * Segment13 from this puzzle and the same reader, so its bytes are consumed between the points and
 * the colors. Colors that are neither isBlack nor isWhite get display numbers keyed by color
 * index, and completed starts empty.
 */
package app.image.puzzle

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.SizeF
import app.util.decodeSampledBitmap
import app.util.isBlack
import app.util.isWhite
import com.mitalix.pbn.domain.entity.puzzle.Segment13
import puzzle.format.BinaryReader

class Puzzle13Data(reader: BinaryReader, override val name: String?) : Puzzle {
	override val size: SizeF
	override val points: Array<PointF>
	override val segments: Array<PuzzleSegment>
	override val completed = mutableSetOf<Int>()
	override val numbers = mutableMapOf<Int, Int>()
	override val colors: Array<FloatArray>
	
	init {
		size = SizeF(reader.readFloat(), reader.readFloat())
		points = readArray(reader) {
			PointF(reader.readFloat(), reader.readFloat())
		}
		segments = readArray<PuzzleSegment>(reader) {
			Segment13(this, reader)
		}
		// Colors other than black and white get consecutive numbers starting at 1
		var numberIndex = 1
		colors = readArray(reader) { ci ->
			val red = reader.readFloat()
			val green = reader.readFloat()
			val blue = reader.readFloat()
			val alpha = reader.readFloat()
			floatArrayOf(red, green, blue, alpha).also { color ->
				if (!(color.isBlack || color.isWhite)) {
					numbers[ci] = numberIndex++
				}
			}
		}
	}
	
	override fun render(): Bitmap? {
		return decodeSampledBitmap(this)
	}
}

/**
 * Reads a long count, rejects negative values and values above Int range, then calls read once for
 * each index from 0 up to count.
 */
private inline fun <reified T> readArray(reader: BinaryReader, read: (Int) -> T): Array<T> {
	val count = reader.readLong()
	require(count in 0..Int.MAX_VALUE) { "Invalid element count $count" }
	val items = ArrayList<T>()
	for (i in 0 until count.toInt()) {
		items.add(read(i))
	}
	return items.toTypedArray()
}
