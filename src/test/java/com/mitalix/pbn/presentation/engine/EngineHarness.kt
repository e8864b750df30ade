/*
 * Drives a PaintEngine under Robolectric without a real surface: it calls the renderer callbacks
 * itself with a GL10 proxy that does nothing, waits for the engine's GL queue, and sends synthetic
 * touches through dispatchTouchEvent. Every input helper ends with drainGl, so a test can assert
 * straight after it returns. Tests call surface first and then choose, tap, pinch or
 * runAnimations; the coordinate helpers assume a 1000 x 1000 view, the size surface uses by
 * default.
 */
package com.mitalix.pbn.presentation.engine

import android.os.SystemClock
import android.view.MotionEvent
import com.mitalix.pbn.presentation.engine.entity.PuzzleGL
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.microedition.khronos.opengles.GL10
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * Plays the surface's part for a PaintEngine under Robolectric, where GL draws nothing and the
 * renderer is never called: renderer callbacks with a stand-in GL10, the GL thread's queue drained,
 * and touches sent through the view.
 */
object EngineHarness {
    /**
     * A dynamic proxy whose handler returns null for every call, so each GL call the engine makes
     * has no effect.
     */
    val gl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> null } as GL10

    /** Waits until every event queued on the engine's GL thread so far has run. */
    fun drainGl(engine: PaintEngine) {
        val latch = CountDownLatch(1)
        // The queue runs events in order, so once this event counts down, everything queued before
        // it has run.
        engine.queueEvent { latch.countDown() }
        assertTrue("GL thread stalled", latch.await(5, TimeUnit.SECONDS))
        // data binding rebinds on the next frame
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
    }

    /** Surface created at [width] x [height]; pending content uploaded; one frame drawn. */
    fun surface(engine: PaintEngine, width: Int = 1000, height: Int = 1000) {
        // The order follows a real surface: created, then sized, then queued uploads run, and only
        // then is a frame drawn.
        engine.onSurfaceCreated(gl, null)
        engine.onSurfaceChanged(gl, width, height)
        drainGl(engine)
        engine.onDrawFrame(gl)
    }

    /** Picks a colour the way the paint screen's binding does. */
    fun choose(engine: PaintEngine, colorIndex: Int) {
        val puzzle: PuzzleGL = engine.puzzle!!
        // The engine is told of the new index while selectedNumber still holds the previous one,
        // so it sees both; the field is updated only afterwards.
        engine.updateShapeColors(puzzle, colorIndex, puzzle.selectedNumber)
        puzzle.selectedNumber = colorIndex
        drainGl(engine)
    }

    fun tap(engine: PaintEngine, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // Down and up land on the same point 40 ms apart, which makes a short tap with no
        // movement.
        engine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        engine.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0))
        drainGl(engine)
    }

    /** A tap on the middle of segment [number], in view pixels worked out from the camera. */
    fun tapSegment(engine: PaintEngine, number: Int) {
        val segment = engine.puzzle!!.segments.first { it.number == number }
        // The scene points under the view's corners give a linear map from scene to view pixels.
        val topLeft = engine.toSceneCoordinates(0f, 0f)
        val bottomRight = engine.toSceneCoordinates(1000f, 1000f)
        // For example, with topLeft.x at -2, bottomRight.x at 2 and the centre at -0.5, x is 1.5 /
        // 4 * 1000 = 375.
        tap(engine, (segment.bounds.centerX() - topLeft.x) / (bottomRight.x - topLeft.x) * 1000f,
            (segment.bounds.centerY() - topLeft.y) / (bottomRight.y - topLeft.y) * 1000f)
    }

    /** Two fingers around the centre of a 1000 x 1000 view moving from [fromSpan] to [toSpan] pixels apart. */
    fun pinch(engine: PaintEngine, fromSpan: Float, toSpan: Float) {
        val t = SystemClock.uptimeMillis()
        val cx = 500f
        val cy = 500f
        fun event(action: Int, time: Long, span: Float, count: Int): MotionEvent {
            val properties = Array(count) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            // Pointer 0 sits at cx - span / 2 and pointer 1 at cx + span / 2, so the fingers are
            // exactly span pixels apart on a horizontal line.
            val coords = Array(count) { i -> MotionEvent.PointerCoords().apply { x = cx + (if (i == 0) -span else span) / 2; y = cy; pressure = 1f; size = 1f } }
            return MotionEvent.obtain(t, time, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        // Marks pointer index 1 in the action, so the second finger is the one going down and up.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        engine.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, t, fromSpan, 1))
        engine.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or second, t + 10, fromSpan, 2))
        // Eight moves, 16 ms apart, interpolate the span linearly; from 300 to 800, move 4 has a
        // span of 550.
        for (i in 1..8) engine.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, t + 10 + i * 16, fromSpan + (toSpan - fromSpan) * i / 8, 2))
        engine.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or second, t + 200, toSpan, 2))
        engine.dispatchTouchEvent(event(MotionEvent.ACTION_UP, t + 210, toSpan, 1))
        drainGl(engine)
    }

    /** Draws frames until the engine's running camera animations have ended (they run on the clock). */
    fun runAnimations(engine: PaintEngine) {
        // Twelve frames with 110 ms of real sleep between them cover about 1.3 seconds of clock
        // time.
        repeat(12) {
            engine.onDrawFrame(gl)
            Thread.sleep(110)
        }
        // Runs whatever the frames posted to the main looper, such as listener calls and view
        // updates.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
