package app.drawing.puzzle.segment

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.util.SizeF
import app.image.puzzle.PuzzleSegment
import app.util.AppUtils
import kotlin.math.sqrt

/**
 * Base container for vertex and tap data describing a single puzzle segment.
 *
 * Implementations of this class are responsible for filling [vertexData] and [contentData]
 * with the attributes required by their respective shader programs.
 */
abstract class SegmentGeometry(segment: PuzzleSegment, isComplete: Boolean, contentDataSize: Int, tapDataSize: Int) {

    var tapDataOffset = 0

    var opacityOffset = 0

    val points = mutableListOf<PointF>()

    val area = segment.size.height * segment.size.width

    /**
     * This starts inverted (left/top at the largest float, right/bottom at the most negative), so
     * any real point replaces these extremes.
     */
    val bounds = RectF(
        Float.MAX_VALUE,
        Float.MAX_VALUE,
        -Float.MAX_VALUE,
        -Float.MAX_VALUE
    )

    val scratchBounds = RectF()

    val colors = segment.color

    val inputs = tapDataSize

    val colorIndex = segment.colorIndex

    val number = segment.number

    /**
     * This equals 8 * diagonalRatio squared. For example, a ratio of 0.5 gives 0.5 * 4 = 2.
     */
    val lineWidth = segment.diagonalRatio * (8 * segment.diagonalRatio)

    /** Flattened per-vertex attributes, [contentDataSize] floats per segment vertex. */
    val contentData = FloatArray(segment.vertexCount * contentDataSize)

    /** Flattened tap data (point x, point y, frame), [tapDataSize] floats per segment vertex. */
    val vertexData = FloatArray(segment.vertexCount * inputs)

    /** Six scale factors, all 1 until a tap point is set. */
    val scales = FloatArray(6)

    /** True once coloured: completed, black and white segments from the start, the others after a tap. */
    var isColored = isComplete || AppUtils.isBlack(colors) || AppUtils.isWhite(colors)

    init {
        // A scale of 1 is the resting value; setTapPoint sets all six scales to 0.
        scales.fill(1f)
    }

    /**
     * Fills the buffers of this segment from [segment].
     */
    abstract fun initBuffers(segment: PuzzleSegment, size: SizeF, contentDataSize: Int, tapDataSize: Int)

    /**
     * Fills [points] with the outline and [bounds] with its box, both normalised like the vertices
     * (x * 2 / width, y * 2 / height), and [scratchBounds] with the square label quad: the largest
     * square inside the label circle of radius segment.angle (picture pixels) at the label position.
     */
    fun initBounds(context: Context, size: SizeF, segment: PuzzleSegment) {
        segment.forEachOutline { _, point ->
            val p = PointF(point.x * 2 / size.width, point.y * 2 / size.height)
            points += p
            bounds.set(minOf(bounds.left, p.x), minOf(bounds.top, p.y), maxOf(bounds.right, p.x), maxOf(bounds.bottom, p.y))
        }
        val half = segment.angle / sqrt(2f)
        val label = segment.labelPosition
        scratchBounds.set((label.x - half) * 2 / size.width, (label.y - half) * 2 / size.height,
            (label.x + half) * 2 / size.width, (label.y + half) * 2 / size.height)
    }

    /** Resets the tap data of every vertex; the frame is -1 when [reverse] is set, else 0. */
    fun fillTapFrames(reverse: Boolean) {

        // vertexData.size / inputs is the segment's vertex count. Only the first three floats of
        // each vertex are written, so inputs must be at least 3.
        for (i in 0 until vertexData.size / inputs) {

            vertexData[i * inputs + 0] = 0f
            vertexData[i * inputs + 1] = 0f
            vertexData[i * inputs + 2] = if (reverse) -1f else 0f
        }
    }

    /** Returns the minimum distance from [point] to this segment's points, or null if there are none. */
    fun minDistanceTo(point: PointF): Float? {

        // With no points the list stays empty and minOrNull returns null.
        val distances = mutableListOf<Float>()

        for (pivot in points) {
            distances.add(distance(pivot, point))
        }

        return distances.minOrNull()
    }

    /** Writes a new tap target for every vertex, clears [scales] and marks the segment for upload. */
    fun setTapPoint(frameIndex: Float, point: PointF) {

        // Every vertex of the segment gets the same tap point and frame.
        for (i in 0 until vertexData.size / inputs) {

            vertexData[i * inputs + 0] = point.x
            vertexData[i * inputs + 1] = point.y
            vertexData[i * inputs + 2] = frameIndex
        }

        for (i in 0 until scales.size) {
            scales[i] = 0f
        }

        isColored = true
    }

    fun distance(pivot: PointF, other: PointF): Float {

        val dx = other.x - pivot.x
        val dy = other.y - pivot.y

        // Plain Euclidean distance, always non-negative.
        return sqrt(dy * dy + dx * dx)
    }
}
