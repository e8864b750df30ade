/*
 * Handles one of the update dialog's two buttons, chosen by the index given at construction. Index
 * 0 opens the store page and dismisses the dialog, index 1 only dismisses it, and any other index
 * throws.
 */
package app.ui.dialog

import android.view.View
import app.util.AppUtils

// index 0: update button, index 1: close button
class UpdateDialogClickListener(private val index: Int, private val dialog: UpdateDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                // If the fragment has no activity, neither the store link nor the dismiss runs.
                dialog.activity?.let {
                    AppUtils.openStoreLink(it)
                    // dismissAllowingStateLoss still dismisses after the host's state has been
                    // saved, where a plain dismiss would throw.
                    dialog.dismissAllowingStateLoss()
                }
            }
            1 -> {
                dialog.dismissAllowingStateLoss()
            }
            else -> throw NullPointerException()
        }
    }
}
