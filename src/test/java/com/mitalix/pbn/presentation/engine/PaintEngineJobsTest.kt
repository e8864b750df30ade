/*
 * Opens PaintActivity on all_1 under Robolectric with the app's real Koin graph and checks the
 * screen-level results of the engine's work: the zoom hint's timing, pinch zoom and pan, state
 * kept across recreation, the zoom-out button, and the completion flow that saves the picture and
 * opens Share. setUp sets the hint timer's remote default and syncs the catalogue so the
 * repository has all_1; tearDown empties the defaults again. Every screen, including each
 * recreated one, passes through ready, which waits for the view model's puzzle and then drives the
 * surface with EngineHarness, so later taps and pinches act on a drawn picture.
 */
package com.mitalix.pbn.presentation.engine

import com.mitalix.pbn.waitFor
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.data.prefs.AppPreferences
import app.image.repo.ImageRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mitalix.pbn.App
import com.mitalix.pbn.domain.usecase.UpdateImagesCase
import com.mitalix.pbn.presentation.activity.PaintActivity
import com.mitalix.pbn.presentation.activity.ShareActivity
import com.mitalix.pbn.presentation.engine.EngineHarness.drainGl
import com.mitalix.pbn.presentation.engine.EngineHarness.pinch
import com.mitalix.pbn.presentation.engine.EngineHarness.runAnimations
import com.mitalix.pbn.presentation.engine.EngineHarness.surface
import com.mitalix.pbn.presentation.engine.EngineHarness.tapSegment
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_paint.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The engine's jobs on the paint screen, opened as the gallery opens it on the bundled picture all_1. */
@RunWith(RobolectricTestRunner::class)
class PaintEngineJobsTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * Looked up in Koin on each use, so it is the current test's repository.
     */
    private val repo get() = GlobalContext.get().get<ImageRepository>()
    /**
     * Blocks on io and reads the stored image, so assertions see what was saved, not what the view
     * holds.
     */
    private fun image() = repo.getImage("all_1").subscribeOn(Schedulers.io()).blockingGet()
    /**
     * Kept so tests can recreate the same activity through its controller.
     */
    private lateinit var controller: ActivityController<PaintActivity>

    @Before fun setUp() {
        // what RemoteConfigWorker sets at the app's start: the rewarded-hint timer's interval
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("rewarded_interval_in_mins" to 5L))
        // the catalogue as AppLifecycle syncs it on the first start
        UpdateImagesCase(repo).execute().subscribeOn(Schedulers.io()).blockingGet()
    }

    @After fun tearDown() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap())
    }

    /**
     * Advances only the main looper's clock, so a minute of screen time passes without real
     * waiting.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)


    /** The screen with its picture loaded (on io) and on the surface. */
    private fun ready(a: PaintActivity) = a.also {
        // A recreated activity has a new view without a surface, so the surface is driven again
        // once the puzzle is present.
        waitFor("the picture loads") { it.viewModel.puzzle.value != null }
        surface(it.paint_view)
    }

    private fun open() = ready(Robolectric.buildActivity(PaintActivity::class.java,
        PaintActivity.createIntent(app, "all", "all_1", false, "gallery")).setup().also { controller = it }.get())

    private fun chooseColour(a: PaintActivity, position: Int) {
        // The colour row at this adapter position is clicked as a user would; the view holder must
        // already be laid out.
        a.rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        drainGl(a.paint_view)
    }

    @Test fun zoomPanZoomOutHintAndRotation() {
        val prefs = GlobalContext.get().get<AppPreferences>()
        // the zoom hint played yesterday, its first day
        val yesterday = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)
        // Seeds the hint's state to one day ago on its first day, so the hint is due again on this
        // open.
        prefs.putValue("zoomAnimationSwitch", yesterday)
        prefs.putValue("zoomAnimationDaysCounter", 1)
        var a = open()
        // the screen is rotated twice within the minute: the hint stays on and plays once its
        // minute has passed
        repeat(2) {
            controller.recreate()
            a = ready(controller.get())
        }
        // At 59 seconds the stored time is unchanged; at 61 it has moved on.
        later(59_000)
        assertEquals(yesterday, prefs.zoomAnimationSwitch)
        later(2_000)
        assertTrue(prefs.zoomAnimationSwitch > yesterday)

        chooseColour(a, 1)
        // Spreading the fingers from 300 to 800 px zooms in.
        pinch(a.paint_view, 300f, 800f)
        val scale = a.paint_view.sceneState!!.scale
        assertTrue(scale > a.paint_view.zoomFactor)
        assertEquals(View.VISIBLE, a.btn_zoom_out.visibility)
        assertEquals(-1L, prefs.zoomAnimationSwitch) // the first zoom stops the hint for good

        // one finger pans the picture
        val offset = android.graphics.PointF(a.paint_view.sceneState!!.offset.x, a.paint_view.sceneState!!.offset.y)
        val t = SystemClock.uptimeMillis()
        // Dragging one finger 60 px to the left must raise offset.x, as the assertion after the
        // move expects.
        a.paint_view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500f, 500f, 0))
        a.paint_view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 440f, 500f, 0))
        assertTrue(a.paint_view.sceneState!!.offset.x > offset.x)
        a.paint_view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 440f, 500f, 0))

        // rotation keeps the camera scale, position and the chosen colour
        val panned = a.paint_view.sceneState!!.offset.x
        controller.recreate()
        a = ready(controller.get())
        // Scale, offset and selected number must come through recreation exactly as they were.
        assertEquals(scale, a.paint_view.sceneState!!.scale)
        assertEquals(panned, a.paint_view.sceneState!!.offset.x)
        assertEquals(2, a.paint_view.puzzle!!.selectedNumber)

        // the zoom-out button (shown again at the next zoom) animates back to the starting scale and hides itself
        pinch(a.paint_view, 400f, 600f)
        assertEquals(View.VISIBLE, a.btn_zoom_out.visibility)
        a.btn_zoom_out.performClick()
        // The zoom-out is animated on the clock, so frames have to be drawn before the scale
        // settles.
        runAnimations(a.paint_view)
        assertEquals(a.paint_view.zoomFactor, a.paint_view.sceneState!!.scale)
        assertEquals(View.GONE, a.btn_zoom_out.visibility)
    }

    @Test fun theLastFillMarksThePictureCompleteRendersItsPreviewAndOpensShare() {
        val a = open()
        chooseColour(a, 0)
        // Filling all four segments completes the picture; it does not depend on the colour picked
        // after each fill.
        for (number in listOf(0, 3, 1, 2)) tapSegment(a.paint_view, number) // the next colour follows each finished one
        // Completion is written on a background thread, so the stored image is polled until it is
        // marked complete.
        waitFor("the picture is saved complete") { image().isCompleted == true }
        assertEquals(setOf(0, 1, 2, 3), image().progress)

        // Share opens only once the frames have finished the closing animation.
        runAnimations(a.paint_view)
        waitFor("share opens") { shadowOf(a).peekNextStartedActivity() != null }
        val preview = File(image().previewPath!!)
        assertTrue(preview.exists())
        // The preview must be saved under files/images/all_1.
        assertEquals(File(app.filesDir, "images/all_1"), preview.parentFile)
        assertEquals(ShareActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }
}
