/*
 * A shared button listener with no state that does nothing.
 */
package debugpanel

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) { }
}
