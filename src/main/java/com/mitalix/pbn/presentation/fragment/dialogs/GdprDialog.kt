/*
 * Shows a GDPR notice dialog that cannot be closed by touching outside it. Cancelling it, for
 * example with the back button, also finishes the host activity. Tapping continue sets the
 * "shownGdpr" preference, dismisses the dialog and logs an analytics event. The window gets a
 * custom background and no title, and its pixel size is reapplied on each resume. show adds the
 * fragment through a transaction that allows state loss, and logs an IllegalStateException instead
 * of throwing it.
 */
package com.mitalix.pbn.presentation.fragment.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.AppUtils
import com.mitalix.pbn.data.sharedprefs.Prefs
import com.mitalix.paintbynumber.R
import com.belrelix.analytics.Analytics
import com.belrelix.analytics.AnalyticsEvent
import com.google.android.material.button.MaterialButton
import org.koin.android.ext.android.inject

/**
 * Диалог с сообщением GDPR
 */
class GdprDialog : DialogFragment() {

    private val prefs: Prefs by inject()
    private val analytics: Analytics by inject()


    /**
     * Outside touches are disabled in onCreateDialog, so this is the only way to close the dialog
     * other than the continue button, and it leaves the host screen as well.
     */
    override fun onCancel(di: DialogInterface) {
        dismiss()
        activity?.finish()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
        // The no-title feature must be requested before the dialog's content is set, which happens
        // later when the fragment attaches its view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_gdpr, container, false)
    }

    override fun onResume() {
        super.onResume()
        val width = resources.getDimensionPixelSize(R.dimen.gdpr_dialog_width)
        val height = resources.getDimensionPixelSize(R.dimen.gdpr_dialog_height)
        // The size comes from dimension resources in pixels and is set on every resume, once the
        // dialog window exists.
        dialog?.window?.setLayout(width, height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val gdprBody = requireView().findViewById<TextView>(R.id.text)
        // Without LinkMovementMethod, links in the body text would show but not respond to taps.
        gdprBody.movementMethod = LinkMovementMethod.getInstance()

        requireView().findViewById<MaterialButton>(R.id.btn_continue).setOnClickListener {
            prefs["shownGdpr"] = true
            dismiss()
            analytics.trackEvent(AnalyticsEvent.TAP_CONTINUE_GDPR)
        }
    }

    /**
     * The given tag is ignored and the fragment is added with a null tag. Committing with state
     * loss allowed lets this run after the host has saved its state. If it still fails, the error
     * is logged and no dialog appears.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val mgr = manager.beginTransaction()
            mgr.add(this, null)
            mgr.commitAllowingStateLoss()
        }
        catch (e: IllegalStateException) {
            AppUtils.logError(this, "Can't show gdpr dialog: ", e)
        }
    }

    companion object {
    }
}
