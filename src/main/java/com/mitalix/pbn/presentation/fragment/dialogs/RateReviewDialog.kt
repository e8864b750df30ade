/*
 * A dialog fragment asking the user to rate the app. It inflates its layout without a title and
 * widens the window in onStart. Its two buttons each get a RateReviewClickListener carrying this
 * fragment and a type code. The Prefs instance it exposes is updated by that listener.
 */
package com.mitalix.pbn.presentation.fragment.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.data.sharedprefs.Prefs
import app.util.logDebug
import com.google.android.material.button.MaterialButton
import org.koin.android.ext.android.inject

class RateReviewDialog : DialogFragment() {

    /**
     * Resolved lazily via Koin and read only by RateReviewClickListener to reset
     * amountCompletedImage.
     */
    val prefsLazy: Lazy<Prefs> = inject()

    /* LIFECYCLE */

    override fun onCancel(dialog: DialogInterface) {
        logDebug(this, "on click by cancel")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_rate, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // activity!! throws if the fragment is detached. The width comes from a dimension resource
        // and the height wraps the content.
        val width = activity!!.resources.getDimensionPixelSize(R.dimen.rate_dialog_width)
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The buttons are found through requireView, which is non-null here since this runs after
        // onCreateView returned the layout.
        requireView()
            .findViewById<MaterialButton>(R.id.btn_rate)
            .setOnClickListener(RateReviewClickListener(RateReviewClickListener.TYPE_RATE, this))
        requireView()
            .findViewById<MaterialButton>(R.id.btn_cancel)
            .setOnClickListener(RateReviewClickListener(RateReviewClickListener.TYPE_CANCEL, this))
    }

    companion object

}
