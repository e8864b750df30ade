package app.drawing.animation

/**
 * Defines an animation that runs for a specific, fixed duration.
 *
 * This is an abstract base class that provides the core logic for time-based animations,
 * handling the start, progress, and finish stages based on the total elapsed time.
 *
 * @property duration The total time in milliseconds for which the animation should run.
 */
abstract class TimedAnimation(val duration: Long) : Animation {

    /** The timestamp (in milliseconds) when the animation officially started. */
    var startTime = 0L

    /** The timestamp (in milliseconds) of the last update call, used to calculate delta time. */
    var lastTime = 0L

    /** A flag indicating whether the animation has completed its duration. */
    var finished = false

    /** @inheritDoc */
    override fun isFinished(): Boolean = finished

    /**
     * Updates the animation's state for the current frame.
     *
     * It calculates the elapsed time since the start and decides whether to
     * start, progress, or finish the animation based on the total duration.
     */
    override fun update() {
        // A finished animation ignores further calls, so onFinish runs at most once and the
        // lifecycle hooks never fire after it.
        if (finished) return

        val currentTime = System.currentTimeMillis()

        // First frame of the animation
        if (startTime == 0L) {
            // A startTime of 0 means "not started". The first frame only calls onStart and records
            // the time, so no movement happens on that frame.
            onStart()
            startTime = currentTime
        } else {
            val elapsed = currentTime - startTime
            // Check if the animation duration has been exceeded
            if (elapsed >= duration) {
                // The frame that reaches the duration calls onFinish instead of onProgress, so
                // subclasses set the exact end value rather than one more step.
                onFinish()
                finished = true
            } else {
                onProgress(currentTime)
            }
        }

        // This is set after the hooks run, so onProgress still sees the previous frame's time in
        // lastTime.
        lastTime = currentTime
    }

    /**
     * Called once when the animation completes.
     *
     * This serves as a lifecycle hook for subclasses to perform any final calculations
     * or cleanup after the last progress update.
     */
    abstract fun onFinish()

    /**
     * Called once when the animation starts.
     *
     * This serves as a lifecycle hook for subclasses to perform any necessary setup
     * before the progress updates begin.
     */
    abstract fun onStart()

    /**
     * Called during each frame update while the animation is in progress.
     *
     * @param currentTime The current timestamp in milliseconds.
     */
    abstract fun onProgress(currentTime: Long)
}
