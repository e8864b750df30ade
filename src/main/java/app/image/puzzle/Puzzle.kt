/*
 * Describes what every loaded puzzle exposes: canvas size, a shared point table, segments that
 * index into it, per-color numbers, a completion set and a bitmap render.
 */
package app.image.puzzle

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.SizeF

interface Puzzle {
    val size: SizeF
    val name: String?
    val completed: MutableSet<Int>
    val segments: Array<PuzzleSegment>
    val numbers: MutableMap<Int, Int>
    val colors: Array<FloatArray>
    val points: Array<PointF>
    fun render(): Bitmap?
}
