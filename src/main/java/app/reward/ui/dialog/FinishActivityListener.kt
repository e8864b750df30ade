/*
 * Dialog button handler that passes the activity to AppUtils.openStoreLink and then finishes it,
 * whichever button was pressed.
 */
package app.reward.ui.dialog

import android.content.DialogInterface
import app.util.AppUtils
import com.mitalix.pbn.presentation.activity.abs.BaseActivity

class FinishActivityListener(val activity: BaseActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        AppUtils.openStoreLink(activity)
        activity.finish()
    }
}
