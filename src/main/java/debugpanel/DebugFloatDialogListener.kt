package debugpanel

import android.content.DialogInterface
import android.widget.EditText
import com.belrelix.debugpanel.DebugKey
import com.belrelix.debugpanel.DebugPanelActivity

class DebugFloatDialogListener(
        private val activity: DebugPanelActivity,
        private val debugKey: DebugKey,
        private val valueInput: EditText

) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Empty or non-numeric input only closes the dialog, and the activity is not finished. The
        // value is set before finishWithKey so the returned key carries it.
        debugKey.value = valueInput.text.toString().toFloatOrNull() ?: return
        DebugPanelActivity.finishWithKey(activity, debugKey)
    }
}
