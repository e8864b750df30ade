package com.belrelix.debugpanel

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.mitalix.paintbynumber.R
import app.image.repo.ImageRepository
import app.puzzle.mapper.UpdateProgressParam
import com.mitalix.pbn.domain.usecase.UpdateImagesCase
import com.mitalix.pbn.domain.usecase.UpdateProgressUseCase
import com.mitalix.pbn.presentation.activity.PaintActivity
import io.reactivex.schedulers.Schedulers
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.mitalix.pbn.data.remote.config.RemoteConfigWorker
import org.junit.After
import org.koin.core.context.GlobalContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DebugPanelTest {

    @After
    fun tearDown() = stopKoin()

    private fun panel(intent: Intent): DebugPanelActivity {
        val activity = Robolectric.buildActivity(DebugPanelActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return activity
    }

    private fun DebugPanelActivity.tapRow(position: Int) {
        findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aKeyTappedInThePanelReachesThePaintScreen() {
        val app = RuntimeEnvironment.getApplication()
        // the remote-config defaults as SplashActivity's RemoteConfigWorker sets them
        val config = OneTimeWorkRequest.Builder(RemoteConfigWorker::class.java).build()
        WorkManager.getInstance(app).enqueue(config)
        while (!WorkManager.getInstance(app).getWorkInfoById(config.id).get().state.isFinished) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // the catalogue as AppLifecycle syncs it, and all_1 with its segment 0 filled
        UpdateImagesCase(GlobalContext.get().get<ImageRepository>()).execute().subscribeOn(Schedulers.io()).blockingGet()
        GlobalContext.get().get<UpdateProgressUseCase>()(UpdateProgressParam("all_1", setOf(0), false)).subscribeOn(Schedulers.io()).blockingAwait()
        fun progress() = GlobalContext.get().get<ImageRepository>().getImage("all_1").subscribeOn(Schedulers.io()).blockingGet().progress.orEmpty()
        assertEquals(setOf(0), progress())
        val paint = Robolectric.buildActivity(PaintActivity::class.java, PaintActivity.createIntent(app, "all", "all_1", false, "gallery")).setup().get()

        // the paint screen's debug button opens the panel for the result BaseActivity reads (request 1001)
        paint.findViewById<View>(R.id.debug).performClick()
        val started = shadowOf(paint).nextStartedActivityForResult
        assertEquals(1001, started.requestCode)
        val request = started.intent
        val activity = panel(request)
        val row = activity.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("Reset puzzle", row.findViewById<TextView>(R.id.text).text.toString())

        activity.tapRow(2)
        assertTrue(activity.isFinishing)
        shadowOf(paint).receiveResult(request, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (progress().isEmpty()) return
            Thread.sleep(10)
        }
        fail("the puzzle was not reset")
    }

    @Test
    fun theRemoteConfigPeriodIsSavedOnlyBetweenOneAndTenThousandMinutes() {
        val activity = panel(Intent(RuntimeEnvironment.getApplication(), DebugPanelActivity::class.java)
            .putExtra("extraList", arrayOf(DebugKey.SET_REMOTE_CONFIG_UPDATE_TIME.name)))
        val stored = activity.getSharedPreferences("DebugSharedPreferences", Context.MODE_PRIVATE)
        for ((typed, expected) in listOf("0" to 5, "10001" to 5, "abc" to 5, "30" to 30)) {
            activity.tapRow(0)
            assertFalse(activity.isFinishing)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.findViewById<EditText>(R.id.interval_edit_text)!!.setText(typed)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(expected, stored.getInt("FIREBASE_CONFIG_UPDATE_PERIOD_TIME_IN_MIN", 5))
        }
    }

    @Test
    fun aKeyWithAValueTakesADecimalAndEmptyInputLeavesThePanelOpen() {
        DebugKey.FREE_CONTENT.value = 1f
        try {
            val activity = panel(Intent(RuntimeEnvironment.getApplication(), DebugPanelActivity::class.java)
                .putExtra("extraList", arrayOf(DebugKey.FREE_CONTENT.name)))
            fun field(dialog: AlertDialog): EditText {
                fun find(view: View): EditText? = view as? EditText
                    ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
                return find(dialog.window!!.decorView)!!
            }
            activity.tapRow(0)
            var dialog = ShadowDialog.getLatestDialog() as AlertDialog
            field(dialog).setText("")
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(activity.isFinishing)

            activity.tapRow(0)
            dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val input = field(dialog)
            input.setText("")
            for (key in listOf(KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5)) {
                input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
                input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
            }
            assertEquals("2.5", input.text.toString())
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.isFinishing)
            assertEquals(2.5f, DebugKey.FREE_CONTENT.value)
        } finally {
            DebugKey.FREE_CONTENT.value = null
        }
    }
}
