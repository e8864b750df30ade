/*
 * Adapts a Kotlin lambda to DialogInterface.OnClickListener and passes the dialog and the which
 * value straight through.
 */
package app.ui.dialog

import android.content.DialogInterface

class DialogClickListener(private val action: (dialog: DialogInterface, which: Int) -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        action.invoke(dialog, which)
    }
}
