/*
 * Dialog button handler with an empty body; one shared instance serves every dialog.
 */
package app.reward.ui

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) { /* empty */ }
}
