/*
 * Builds a puzzle from a binary stream whose values are mostly doubles narrowed to float. It reads
 * the canvas size, then points as two floats each, then ShapeSegment records, then RGBA colors.
 * Each list is prefixed by a long count. The init steps must keep this order because each one
 * resumes where the previous read stopped.
 */
package app.image.puzzle

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.SizeF
import app.util.decodeSampledBitmap
import app.util.isBlack
import app.util.isWhite
import puzzle.format.BinaryReader

class PuzzleData(reader: BinaryReader, override val name: String?): Puzzle {
	override val size: SizeF
	override val points: Array<PointF>
	override val segments: Array<PuzzleSegment>
	override val completed = mutableSetOf<Int>()
	override val numbers = mutableMapOf<Int, Int>()
	override val colors: Array<FloatArray>
	
	init {
		size = SizeF(reader.readDouble().toFloat(), reader.readDouble().toFloat())
		points = readArray(reader) {
			PointF(reader.readFloat(), reader.readFloat())
		}
		segments = readArray<PuzzleSegment>(reader) {
			ShapeSegment(this, reader)
		}
		// Colors other than black and white get consecutive numbers starting at 1
		var numberIndex = 1
		// Numbering skips black and white, so colors [black, red, white, blue] give numbers {1 to
		// 1, 3 to 2}.
		colors = readArray(reader) { ci ->
			val red = reader.readDouble().toFloat()
			val green = reader.readDouble().toFloat()
			val blue = reader.readDouble().toFloat()
			val alpha = reader.readDouble().toFloat()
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
 * Rejects counts outside 0..Int.MAX_VALUE before allocating, and passes each element's index to
 * read.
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
