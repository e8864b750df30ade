/*
 * Reads a period in minutes from a debug dialog and stores it in private debug preferences.
 * Non-numeric or out-of-range input calls onError instead and writes nothing.
 */
package debugpanel

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import android.widget.Toast
import com.belrelix.debugpanel.DebugPanelActivity

class RemoteConfigDialogListener(
    private val activity: DebugPanelActivity,
    private val input: EditText,
    private val onError: (() -> Unit)
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val period = input.text.toString().toIntOrNull()
        if (period == null) {
            onError.invoke()
            return
        }
        // Accepts 1 to 10,000 inclusive, so 0 or 10,001 go to onError.
        val updatePeriod = if (period > 0 && period <= 10_000) {
            activity.getSharedPreferences("DebugSharedPreferences", Context.MODE_PRIVATE).apply {
                // apply() writes asynchronously; only the toast confirms the save.
                edit().putInt("FIREBASE_CONFIG_UPDATE_PERIOD_TIME_IN_MIN", period).apply()
            }
            true
        } else false
        if (updatePeriod) {
            Toast.makeText(activity, "Saved. To apply, please, restart the app", Toast.LENGTH_SHORT).show()
        } else onError.invoke()
    }
}
