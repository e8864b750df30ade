/*
 * When run, animates the image view to the given alpha over 400 milliseconds.
 */
package app.reward.ui

import androidx.appcompat.widget.AppCompatImageView

class FadeInRunnable(val view: AppCompatImageView, val alpha: Float) : Runnable {
    override fun run() {
        view.animate().alpha(alpha).setDuration(400).start()
    }
}
