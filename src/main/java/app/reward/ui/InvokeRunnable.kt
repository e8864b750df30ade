/*
 * Wraps a Kotlin lambda as a Runnable, calling it each time run is invoked.
 */
package app.reward.ui

class InvokeRunnable(val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
