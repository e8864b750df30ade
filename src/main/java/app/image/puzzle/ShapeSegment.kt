/*
 * Reads one segment record at the reader's current position. The record holds size, color index,
 * number, triangle index triples, outline indices, angle and label position, with fixed-length
 * gaps skipped. The reads must stay in this order because the next segment begins where this one
 * ends.
 */
package app.image.puzzle

import android.graphics.PointF
import android.util.SizeF
import puzzle.format.BinaryReader

class ShapeSegment(puzzle: Puzzle, reader: BinaryReader) : PuzzleSegment(puzzle) {
	override val size: SizeF
	override val colorIndex: Int
	override val number: Int
	override val triangles: Array<IntArray>
	override val outline: IntArray
	override val angle: Float
	override val labelPosition: PointF
	
	init {
		// Skipped byte ranges hold fields this reader does not use
		reader.skip(8)
		size = SizeF(reader.readDouble().toFloat(), reader.readDouble().toFloat())
		reader.skip(49)
		// Both are stored as longs and narrowed with toInt, so values beyond Int range wrap.
		colorIndex = reader.readLong().toInt()
		number = reader.readLong().toInt()
		triangles = readArray(reader) {
			// The count prefix counts triangles, not ints; each triangle then reads exactly three
			// ints.
			IntArray(3) {
				reader.readInt()
			}
		}
		outline = readArray(reader) {
			reader.readInt()
		}.toIntArray()
		reader.skip(8)
		angle = reader.readDouble().toFloat()
		labelPosition = PointF(reader.readDouble().toFloat(), reader.readDouble().toFloat())
	}
}

private inline fun <reified T> readArray(reader: BinaryReader, read: (Int) -> T): Array<T> {
	val count = reader.readLong()
	require(count in 0..Int.MAX_VALUE) { "Invalid element count $count" }
	val items = ArrayList<T>()
	for (i in 0 until count.toInt()) {
		items.add(read(i))
	}
	return items.toTypedArray()
}
