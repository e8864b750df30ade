package app.drawing.animation

import app.render.PaintViewport

/**
 * An animation that transitions the scale of a [PaintViewport]
 * from its current state to a [targetValue] over a set duration.
 *
 * @constructor Creates an instance of ValueAnimation.
 * @param viewport The [PaintViewport] to be animated.
 * @param targetValue The final value of the scale when the animation finishes.
 * @param totalDuration The total time in milliseconds for the animation to run.
 */
class ValueAnimation(
    val viewport: PaintViewport,
    val targetValue: Float,
    val totalDuration: Long
) : TimedAnimation(totalDuration) {

    // --- Internal Fields ---

    var deltaValue = 0f // The total distance the value needs to travel.

    // --- Animation Lifecycle ---

    override fun onFinish() {
        // Hit the target exactly
        viewport.setScale(targetValue)
    }

    /**
     * The distance is fixed from the scale at start, so every step adds a constant share per
     * millisecond.
     */
    override fun onStart() {
        // Calculate the total distance to travel from the current state to the target.
        deltaValue = targetValue - viewport.scale
    }

    override fun onProgress(currentTime: Long) {
        // Add the share of deltaValue for the time passed since the last frame
        viewport.setScale((currentTime - lastTime) * deltaValue / totalDuration + viewport.scale)
    }
}
