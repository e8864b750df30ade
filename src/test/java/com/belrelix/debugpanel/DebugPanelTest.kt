package com.belrelix.debugpanel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.mitalix.paintbynumber.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

    private fun panel(vararg keys: DebugKey): DebugPanelActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DebugPanelActivity::class.java)
            .putExtra("extraList", keys.map { it.name }.toTypedArray())
            .putExtra("versionName", "1.29.1")
            .putExtra("versionCode", 129)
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
    fun aTappedKeyIsReturnedToTheScreenThatOpenedThePanel() {
        val activity = panel(DebugKey.FINISH_PUZZLE, DebugKey.RESET_NO_ADS_PURCHASE, DebugKey.FIND_SMALLEST_SEGMENT)
        assertEquals("Version 1.29.1(129)", activity.findViewById<TextView>(R.id.tv_version).text.toString())
        val row = activity.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Reset no ads purchase", row.findViewById<TextView>(R.id.text).text.toString())

        activity.tapRow(1)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(DebugKey.RESET_NO_ADS_PURCHASE, DebugKey.valueOf(shadowOf(activity).resultIntent.getStringExtra("extraKey")!!))
    }

    @Test
    fun theRemoteConfigPeriodIsSavedOnlyBetweenOneAndTenThousandMinutes() {
        val activity = panel(DebugKey.SET_REMOTE_CONFIG_UPDATE_TIME)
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
}
