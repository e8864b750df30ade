/*
 * Reports the owner's currentEvent to onLongPress, and throws NullPointerException if currentEvent
 * is null.
 */
package app.touch.gesture

internal class LongPressRunnable(private val owner: GestureHandler) : Runnable {

	override fun run() {
		owner.gestureListener.onLongPress(owner.currentEvent!!)
	}

}
