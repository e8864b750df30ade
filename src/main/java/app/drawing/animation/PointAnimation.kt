package app.drawing.animation

import android.graphics.PointF
import app.render.PaintViewport
import app.util.AppUtils

/**
 * An animation that moves a [PaintViewport]'s offset to a target point over a specific duration.
 *
 * This animation calculates the distance to the [targetPoint] upon start and incrementally
 * translates the viewport with each frame until the duration is met. At completion,
 * it sets the offset to the exact target.
 *
 * @constructor Creates an instance of PointAnimation.
 * @param viewport The [PaintViewport] to be animated.
 * @param targetPoint The [PointF] coordinates to animate towards.
 * @param totalDuration The total time in milliseconds for the animation to run.
 */
class PointAnimation(
    val viewport: PaintViewport,
    val targetPoint: PointF,
    val totalDuration: Long
) : TimedAnimation(totalDuration) {

    // --- Internal Fields ---

    var deltaX = 0f
    var deltaY = 0f

    // --- Animation Lifecycle ---

    override fun onFinish() {

        AppUtils.logDebug(this, "finish changes")

        // Snap to the final position
        viewport.offset.set(targetPoint.x, targetPoint.y)

        // Mark the viewport as changed
        viewport.dirty = true
    }

    override fun onStart() {

        // Calculate the total distance to travel
        with(viewport.offset) {
            // The distance is taken once from the offset at start. Each later step is a share of
            // this fixed distance.
            deltaX = targetPoint.x - x
            deltaY = targetPoint.y - y
        }

        AppUtils.logDebug(this, "full distance x= $deltaX, y = $deltaY")
    }

    override fun onProgress(currentTime: Long) {

        // Share of the full distance for the time passed since the last frame
        val dx = (currentTime - lastTime) * deltaX / totalDuration
        val dy = (currentTime - lastTime) * deltaY / totalDuration

        AppUtils.logDebug(this, "delta dx= $dx, dy = $dy")

        // Summed steps rarely land exactly on the target, which is why onFinish sets the offset
        // directly.
        viewport.translate(dx, dy)
    }
}
