/*
 * Represents one puzzle region whose geometry is stored as indices into the owning puzzle's point
 * table. Its color is looked up from the puzzle's colors on every access, and the two iteration
 * helpers resolve those indices to points.
 */
package app.image.puzzle

import android.graphics.PointF
import android.util.SizeF

abstract class PuzzleSegment(val puzzle: Puzzle) {
	val color: FloatArray
		get() = puzzle.colors[colorIndex]
	abstract val size: SizeF
	abstract val triangles: Array<IntArray>
	abstract val outline: IntArray
	abstract val angle: Float
	abstract val labelPosition: PointF
	abstract val colorIndex: Int
	abstract val number: Int

	/** Segment diagonal over picture diagonal. */
	val diagonalRatio: Float
		get() = app.util.AppUtils.getDiagonal(size) / app.util.AppUtils.getDiagonal(puzzle.size)
	
	/**
	 * Counts three vertices per triangle, so 4 triangles give 12; this equals the number of
	 * forEachTriangleVertex callbacks only when every triangle array holds three indices.
	 */
	val vertexCount: Int
		get() = triangles.size * 3
	
	fun forEachOutline(consumer: (Int, PointF) -> Unit) {
		outline.forEachIndexed { i, vertex ->
			consumer(i, puzzle.points[vertex])
		}
	}
	
	// The index passed to the consumer counts vertices across all triangles
	fun forEachTriangleVertex(consumer: (Int, PointF) -> Unit) {
		var vertexIndex = 0
		triangles.forEach { triangle ->
			triangle.forEach { vertex ->
				consumer(vertexIndex, puzzle.points[vertex])
				vertexIndex++
			}
		}
	}
}
