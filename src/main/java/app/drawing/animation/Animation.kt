package app.drawing.animation

/**
 * Defines a generic contract for animations.
 *
 * An animation is responsible for reporting whether it has completed ([isFinished])
 * and for performing a single update step ([update]) on each frame.
 */
interface Animation {
    /**
     * Indicates whether the animation has completely finished.
     *
     * @return `true` if the animation lifecycle is complete, `false` otherwise.
     */
    fun isFinished(): Boolean

    /**
     * Performs one step of the animation.
     *
     * Called on each frame to update the animation's state and apply its effects.
     */
    fun update()
}
