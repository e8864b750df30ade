/*
 * Drives PaintActivity under Robolectric with the app's real Koin graph and database, checking
 * what the player sees and what is saved. setUp runs the remote-config worker and the catalogue
 * sync first. open builds the screen, waits for loading to finish and calls the GL view's renderer
 * callbacks so that a puzzle exists to tap. Taps are placed by mapping segment bounds back to
 * surface pixels, and results are read from the view model, the views, Robolectric shadows and the
 * stored row. Each opened controller is kept so that tearDown can destroy screens still open
 * before Koin is stopped.
 */
package com.mitalix.pbn.presentation.activity

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.os.Vibrator
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.data.prefs.AppPreferences
import app.data.prefs.AppPrefs
import app.drawing.puzzle.segment.SegmentColorPuzzleGL
import app.image.repo.ImageRepository
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.belrelix.billing.BillingManager
import com.mitalix.paintbynumber.R
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.mitalix.pbn.App
import com.mitalix.pbn.data.remote.config.RemoteConfigWorker
import com.mitalix.pbn.domain.usecase.UpdateImagesCase
import app.ads.ironsource.adapter.AdStatistics
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.mitalix.pbn.presentation.engine.entity.PaintByTexturePuzzleGL
import app.error.dialog.NoInternetError
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import javax.microedition.khronos.opengles.GL10
import kotlinx.android.synthetic.main.activity_paint.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The paint screen opened as the gallery opens it, on the bundled picture all_1: a 4x4 picture of
 * four square segments numbered 0..3, colour index 1 (red) on segments 0 and 3, 2 (green) on 1 and
 * 3 (blue) on 2. The test plays the GL surface (the renderer's callbacks with a stand-in GL10).
 */
@RunWith(RobolectricTestRunner::class)
class PaintActivityTest {
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private val secure get() = GlobalContext.get().get<AppPrefs>()
    /**
     * A GL10 proxy whose every call does nothing and returns null, letting the renderer callbacks
     * run without a GL context.
     */
    private val gl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> null } as GL10
    private lateinit var controller: ActivityController<PaintActivity>
    private val opened = mutableListOf<ActivityController<PaintActivity>>()

    @Before fun setUp() {
        // the remote-config defaults as SplashActivity's RemoteConfigWorker sets them
        val request = OneTimeWorkRequest.Builder(RemoteConfigWorker::class.java).build()
        WorkManager.getInstance(app).enqueue(request)
        // The request is enqueued without waiting, so waitFor polls its state while idling the
        // looper.
        waitFor("remote config defaults") { WorkManager.getInstance(app).getWorkInfoById(request.id).get().state.isFinished }
        // the catalogue as AppLifecycle syncs it on the first start
        UpdateImagesCase(GlobalContext.get().get<ImageRepository>()).execute().subscribeOn(Schedulers.io()).blockingGet()
    }

    @After fun tearDown() {
        // screens still open would keep observing the process-wide billing results
        opened.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        stopKoin()
    }

    // data binding rebinds on the next frame, so each step lets a frame pass
    private fun idle() = later(20)
    /**
     * idleFor advances the main looper's clock and runs whatever falls due in that span;
     * later(400) runs everything posted with delays of up to 400 ms.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

    /**
     * Up to 300 rounds of 20 ms looper time and 10 ms real sleep, about 3 seconds of wall time;
     * the sleep gives background threads time to post their results.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(300) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("never: $what")
    }

    private fun open(name: String = "all_1", surface: Boolean = true): PaintActivity {
        val intent = PaintActivity.createIntent(app, "all", name, false, "gallery")
        controller = Robolectric.buildActivity(PaintActivity::class.java, intent).setup().also { opened += it }
        val activity = controller.get()
        waitFor("the picture is loaded") { activity.viewModel.loading.value == false }
        // With an error there is no puzzle to wait for, and surface = false skips the GL steps for
        // tests that only look at views.
        if (surface && activity.viewModel.error.value == null) {
            activity.paint_view.onSurfaceCreated(gl, null)
            // The surface is 1000 by 1000 pixels, the size tap assumes when it maps scene
            // coordinates back to pixels.
            activity.paint_view.onSurfaceChanged(gl, 1000, 1000)
            waitFor("the puzzle is on the surface") { activity.paint_view.puzzle != null }
            activity.paint_view.onDrawFrame(gl)
        }
        return activity
    }

    /** A tap on the middle of segment [number], in screen pixels worked out from the camera. */
    private fun tap(a: PaintActivity, number: Int) {
        val engine = a.paint_view
        val segment = engine.puzzle!!.segments.first { it.number == number }
        // The scene points under the surface corners bound the visible scene, and the segment
        // centre is placed within them linearly: if the corners map to 0 and 4 and the centre is
        // at 1, x = (1 - 0) / (4 - 0) * 1000 = 250 pixels.
        val topLeft = engine.toSceneCoordinates(0f, 0f)
        val bottomRight = engine.toSceneCoordinates(1000f, 1000f)
        val x = (segment.bounds.centerX() - topLeft.x) / (bottomRight.x - topLeft.x) * 1000f
        val y = (segment.bounds.centerY() - topLeft.y) / (bottomRight.y - topLeft.y) * 1000f
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point 50 ms apart make a tap, not a drag.
        engine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        engine.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    private fun chooseColour(a: PaintActivity, position: Int) {
        // position is the adapter position, not the colour index: while the full bar is shown,
        // position 0 is index 1.
        a.rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Toasts here carry a custom view, so the text is read from its message view; the result is
     * null when there is no toast or no such view.
     */
    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.message)?.text?.toString()
    private fun row(name: String) = GlobalContext.get().get<ImageRepository>().getImage(name).subscribeOn(Schedulers.io()).blockingGet()
    private fun progress(name: String) = row(name).progress.orEmpty()
    private fun barIndexes(a: PaintActivity) = a.viewModel.colorList.value!!.map { it.index }

    // native graphics, as the start command runs, so that the texture is really decoded
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun opensABundledPictureUnpackedOnceWithItsColoursOrAnErrorView() {
        val a = open()
        // A bundled picture is unpacked under filesDir on its first open.
        val unpacked = File(app.filesDir, "images/all_1/object.data")
        assertTrue(unpacked.exists())
        assertTrue(a.viewModel.puzzle.value is SegmentColorPuzzleGL)
        assertEquals(listOf(1, 2, 3), barIndexes(a))
        assertEquals(3, a.rv.adapter!!.itemCount)
        assertEquals(View.GONE, a.error_state.visibility)
        controller.pause().stop().destroy()

        // opened again it reads the unpacked file; a picture with texture.jpg is in texture mode
        unpacked.setLastModified(1000L)
        open(surface = false)
        assertEquals(1000L, unpacked.lastModified())
        val texture = open("texture_1")
        assertTrue(texture.paint_view.puzzle is PaintByTexturePuzzleGL)
        assertEquals(View.GONE, texture.error_state.visibility)

        // an unreadable picture shows the error view instead of the puzzle
        unpacked.writeBytes(ByteArray(16) { 9 })
        val broken = open(surface = false)
        assertEquals(View.VISIBLE, broken.error_state.visibility)
        assertEquals(false, broken.viewModel.loading.value)
        assertEquals(View.VISIBLE, broken.error_state.findViewById<View>(R.id.error_action).visibility)

        // a network failure says so, with no button left from the earlier error
        broken.viewModel.subscribePuzzle(Single.error(UnknownHostException("server")))
        waitFor("the network error") { broken.viewModel.error.value == NoInternetError }
        idle()
        assertEquals(View.VISIBLE, broken.error_state.visibility)
        assertEquals(View.GONE, broken.error_state.findViewById<View>(R.id.error_action).visibility)
    }

    @Test fun choosingAColourFillingItRemovesItAndSelectsTheNextWithAVibration() {
        val a = open()
        // Tapping with no colour chosen only shows the select-colour toast, and nothing is saved.
        tap(a, 0)
        assertEquals(app.getString(R.string.select_color), toastText())
        assertTrue(progress("all_1").isEmpty())

        chooseColour(a, 0)
        assertEquals(1, a.viewModel.selectedColor.value)
        tap(a, 0)
        waitFor("segment 0 saved") { progress("all_1") == setOf(0) }
        // Index 1 covers segments 0 and 3, so filling one of the two gives 0.5.
        assertEquals(0.5f, a.viewModel.colorList.value!![0].progress())

        tap(a, 3)
        waitFor("segment 3 saved") { progress("all_1") == setOf(0, 3) }
        // Red is now complete: after 400 ms of looper time it has left the bar, index 2 is
        // selected and the vibrator has run for 100 ms.
        later(400)
        assertEquals(listOf(2, 3), barIndexes(a))
        assertEquals(2, a.viewModel.selectedColor.value)
        assertEquals(100L, shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds)
    }

    @Test fun hintsAreUsedOfferedAndCreditedByTheFlyIn() {
        // Starting from zero, the final counts show exactly the two hints credited and the one
        // used.
        secure.hintCount = 0
        val a = open()
        // the rewarded-hint timer fires at once the first time: the offer badge and its countdown
        waitFor("the hints offer shows") { a.btn_hints_offer.visibility == View.VISIBLE }
        assertTrue(a.btn_hints_offer.countdownTimer != null)

        // offered hints waiting in HINT_COUNT_INCREMENT fly in when the screen comes back
        secure.hintCountIncrement = 2
        // Pause and resume play the return to the screen, and 5 s of looper time lets the pending
        // two be credited and the increment cleared.
        controller.pause().resume()
        later(5000)
        assertEquals(2, secure.hintCount)
        assertEquals(0, secure.hintCountIncrement)

        // the hint button uses one and the counter shows what is left
        chooseColour(a, 0)
        a.btn_hints.performClick()
        idle()
        // Two credited minus one used leaves 1, which the counter also shows.
        assertEquals(1, secure.hintCount)
        assertEquals("1", a.hint_value.text.toString())
    }

    @Test fun aJarOfPaintFillsTheSelectedColourAndAVideoGivesAnother() {
        secure.tinPaintCount = 1
        val a = open()
        chooseColour(a, 0)
        a.tin_paint.performClick()
        waitFor("red saved") { progress("all_1") == setOf(0, 3) }
        // The jar fills every segment of index 1, here 0 and 3, in one go.
        assertTrue(a.paint_view.puzzle!!.findSegmentsByColor(1).isEmpty())
        assertEquals(0, secure.tinPaintCount)
        // With no jars left the badge reads AD instead of a count.
        assertEquals("AD", a.tin_badge.text.toString())

        // with none left the jar plays a rewarded video, which pays one jar
        a.tin_paint.performClick()
        // One idle is enough for the video's reward to credit a jar and update the badge.
        idle()
        assertEquals(1, secure.tinPaintCount)
        assertEquals("1", a.tin_badge.text.toString())
    }

    @Test fun leavingFlagsThePendingPreviewAndGoesHome() {
        val a = open()
        // Position 1 is index 2, which colours segment 1.
        chooseColour(a, 1)
        tap(a, 1)
        waitFor("segment 1 saved") { progress("all_1") == setOf(1) && a.viewModel.loaded }
        a.onBackPressed()
        waitFor("the screen is left") { a.isFinishing }
        // flagged (the app's preview listener may already have rendered it and cleared the flag)
        assertTrue(row("all_1").needGeneratePreviewTimestamp > 0)
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test fun aNormalOpenLoadsTheBannerAndItsPlaceholderBuysNoAdsAndBillingErrorsAreShown() {
        val a = open(surface = false)
        assertEquals(View.VISIBLE, a.container_banner.visibility)
        // the banner is asked for on opening; once it has loaded it shows and the placeholder hides
        waitFor("the banner loads") { a.banner_placeholder.visibility == View.INVISIBLE }
        assertEquals(View.VISIBLE, (a.container_banner.getChildAt(0) as IronSourceBannerLayout).visibility)
        // the purchase is answered unpaid: a toast, and still no purchase
        a.banner_placeholder.performClick()
        waitFor("billing error toast") { toastText() == app.getString(R.string.billing_error) }
        assertEquals(View.VISIBLE, a.container_banner.visibility)

        // billing unavailable: a dialog whose button opens the sync settings
        BillingManager.getInstance(app).buyResult.value =
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE).build()
        idle()
        val dialog = a.billingDialog!!
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Settings.ACTION_SYNC_SETTINGS, shadowOf(a).nextStartedActivity.action)
    }

    @Test fun leavingAfterTheNewUserDayShowsAnInterstitialOncePerIntervalThenGoesHome() {
        val a = open(surface = false)
        waitFor("the banner loads") { a.banner_placeholder.visibility == View.INVISIBLE }
        // a player who installed two days ago and has seen no ad yet
        val common = GlobalContext.get().get<AppPreferences>()
        // isNewUser holds a time in milliseconds, and two days back puts the player past the
        // new-user day.
        common.putValue("isNewUser", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2))
        val statistics = GlobalContext.get().get<AdStatistics>()
        a.onBackPressed()
        waitFor("the screen is left") { a.isFinishing }
        val shown = statistics.getTimeLastAdShown()
        assertTrue(shown > 0)
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // within the interval Back goes straight home
        val b = open(surface = false)
        b.onBackPressed()
        waitFor("the screen is left again") { b.isFinishing }
        assertEquals(shown, statistics.getTimeLastAdShown())
    }

    @Test fun fillsAreCountedByColourIndexSavedBySegmentNumberAndTheNextColourFollows() {
        val a = open()
        // segment 3 is coloured with index 1: the first bar entry counts it, progress stores 3
        a.onSelectionChanged(setOf(3), false, false)
        assertEquals(1, a.viewModel.colorList.value!![0].selectedCount)
        waitFor("segment 3 saved") { progress("all_1") == setOf(3) && a.viewModel.loaded }

        // finishing the last colour selects the one before it; finishing another, the one after
        a.onColorsCompleted(setOf(3))
        assertEquals(2, a.viewModel.selectedColor.value)
        a.onColorsCompleted(setOf(1))
        later(400)
        assertEquals(listOf(2), barIndexes(a))
        assertEquals(2, a.viewModel.selectedColor.value)

        // using a hint never takes the count below zero
        secure.hintCount = 0
        a.viewModel.purchaseEvent.value = null
        idle()
        assertEquals(0, secure.hintCount)

        // the first zoom turns the zoom hint off for good
        a.onZoomChanged(true)
        assertEquals(View.VISIBLE, a.btn_zoom_out.visibility)
        // -1 in zoomAnimationSwitch records that the zoom hint is off.
        assertEquals(-1L, GlobalContext.get().get<AppPreferences>().zoomAnimationSwitch)
    }
}
