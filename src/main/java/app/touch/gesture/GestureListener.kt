/*
 * Callbacks that a GestureHandler user implements. The scale begin and scale methods return the
 * Boolean that is handed back to ScaleGestureDetector.
 */
package app.touch.gesture

import android.view.MotionEvent

interface GestureListener {
	fun onSingleTapUp(event: MotionEvent)
	fun onLongPress(event: MotionEvent)
	fun onScroll(event: MotionEvent, distanceX: Float, distanceY: Float)
	fun onUp(event: MotionEvent)
	fun onScaleBegin(focusX: Float, focusY: Float): Boolean
	fun onScale(scale: Float, focusX: Float, focusY: Float): Boolean
	fun onScaleEnd(focusX: Float, focusY: Float)
}
