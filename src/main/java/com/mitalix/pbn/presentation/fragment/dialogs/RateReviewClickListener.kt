/*
 * Handles the rate dialog's two buttons by a type code. Cancel only logs and dismisses. Any other
 * type opens the store URI when some activity can handle it, or logs a crash report when none can.
 * Either way it then sets the stored completed-image count to -1 and dismisses.
 */
package com.mitalix.pbn.presentation.fragment.dialogs

import android.content.Intent
import android.view.View
import app.util.AppUtils.logCrash
import app.util.logDebug
import com.mitalix.pbn.marketUri
import java.io.NotActiveException

class RateReviewClickListener(private val type: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        val dialog = target as RateReviewDialog
        // TYPE_CANCEL is 1 and TYPE_RATE is 0. Any value except 1 takes the rate path.
        if (type == TYPE_CANCEL) {
            logDebug(dialog, "on click by cancel")
            dialog.dismiss()
            return
        }

        logDebug(dialog, "on click by rate")
        val intent = Intent(Intent.ACTION_VIEW, marketUri)
        val infos =
            dialog.context?.packageManager?.queryIntentActivities(intent, 0)
        if (infos.isNullOrEmpty()) {
            logCrash("Not installed Google play market", NotActiveException())
        } else {
            dialog.dismiss()
            dialog.startActivity(intent)
        }

        // This runs whether or not the store opened, so a failed rate attempt still resets the
        // count. Cancel returns early and leaves it unchanged.
        dialog.prefsLazy.value.amountCompletedImage = -1
        dialog.dismiss()
    }

    companion object {

        const val TYPE_CANCEL = 0x1
        const val TYPE_RATE = 0x0

    }

}
