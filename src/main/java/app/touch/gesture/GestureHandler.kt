/*
 * Wraps Android's scale and gesture detectors and forwards their callbacks to a GestureListener.
 * Scale begin, scale and scale end pass through with the detector's factor and focus point. From
 * the gesture detector, only single tap up is forwarded, while scroll and fling return false and
 * long press is ignored. The pointer, drag and position fields are not changed inside this class.
 * LongPressRunnable reads currentEvent and gestureListener from it.
 */
package app.touch.gesture

import android.content.Context
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewConfiguration

internal class GestureHandler(context: Context, val gestureListener: GestureListener) {

	val gestureDetector: GestureDetector
	val scaleDetector: ScaleGestureDetector
	/**
	 * The system's scaled touch slop, converted to Float for comparisons with float coordinates.
	 */
	val touchSlop = ViewConfiguration.get(context).scaledTouchSlop * 1.0f

	var activePointerId = MotionEvent.INVALID_POINTER_ID
	var pointerIndex = 0

	var pointerCount = 0
	/**
	 * Handler() binds to the Looper of the constructing thread, so this class must be created on a
	 * thread that has one.
	 */
	val longPressHandler = Handler()
	internal var currentEvent: MotionEvent? = null

	var isDragging = false
	var lastX = 0f
	var lastY = 0f

	init {
		// Scale detector
		scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {

			override fun onScale(detector: ScaleGestureDetector) =
					gestureListener.onScale(detector.scaleFactor, detector.focusX, detector.focusY)

			override fun onScaleBegin(detector: ScaleGestureDetector) =
					gestureListener.onScaleBegin(detector.focusX, detector.focusY)

			override fun onScaleEnd(detector: ScaleGestureDetector) =
					gestureListener.onScaleEnd(detector.focusX, detector.focusY)
		})
		// Quick scale is off, so a double-tap-and-drag is not reported as a zoom.
		scaleDetector.isQuickScaleEnabled = false

		// Classic gesture detector
		gestureDetector = GestureDetector(context, object : GestureDetector.OnGestureListener {

			override fun onShowPress(e: MotionEvent) {
				// not used
			}

			override fun onSingleTapUp(e: MotionEvent?): Boolean {
				// A null event is not forwarded, but the tap is still reported as handled.
				if (e != null) gestureListener.onSingleTapUp(e)
				return true
			}

			override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
				return false
			}

			override fun onLongPress(e: MotionEvent) {
				// not used
			}

			override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float) = false
			override fun onDown(e: MotionEvent) = true
		})
	}


	/**
	 * Reads X at pointerIndex. If that index is out of range for this event, the exception is
	 * caught and the first pointer's x is used instead; getActiveY does the same for Y.
	 */
	fun getActiveX(event: MotionEvent): Float =
			try {
				event.getX(pointerIndex)
			} catch (e: Exception) {
				event.x
			}

	fun getActiveY(event: MotionEvent): Float =
			try {
				event.getY(pointerIndex)
			} catch (e: Exception) {
				event.y
			}

}
