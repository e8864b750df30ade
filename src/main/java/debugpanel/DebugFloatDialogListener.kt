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
        // toFloat throws on empty or non-numeric input, so the activity is not finished. The value
        // is set before finishWithKey so the returned key carries it.
        debugKey.value = valueInput.text.toString().toFloat()
        DebugPanelActivity.finishWithKey(activity, debugKey)
    }
}
