/*
 * Shows a feedback form in a dialog and sends the typed text as an email. The close image and the
 * send button get QuestionnaireClickListener instances. The keyboard's send action calls the same
 * sendFeedbackEmail directly. Each send path dismisses once sendFeedbackEmail returns. A text
 * watcher keeps the send button's enabled state in step with whether the field has text. show
 * commits the transaction allowing state loss, and onResume sizes the window from dimension
 * resources.
 */
package com.mitalix.pbn.presentation.fragment.dialogs

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.mitalix.paintbynumber.R
import app.util.AppUtils.logError
import com.belrelix.analytics.Analytics
import org.koin.android.ext.android.inject

class QuestionnaireDialog : DialogFragment() {

    /**
     * Koin resolves the analytics instance lazily; QuestionnaireClickListener reads it through
     * this property.
     */
    val analyticsLazy: Lazy<Analytics> = inject()

    /* LIFECYCLE */

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
        // The no-title feature is requested here, before the fragment puts its view into the
        // dialog, because window features can't be requested once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_questionnaire, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        val width: Int = resources.getDimensionPixelSize(R.dimen.questionnaire_dialog_width)
        val height: Int = resources.getDimensionPixelSize(R.dimen.questionnaire_dialog_height)
        // Fixed pixel sizes from resources override the layout's own sizes. The dialog's window
        // exists by resume, and the safe calls skip the step if it doesn't.
        dialog?.window?.setLayout(width, height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val etFeedback = requireView().findViewById<AppCompatEditText>(R.id.edit_text)
        etFeedback.imeOptions = EditorInfo.IME_ACTION_SEND
        // A plain text class without the multi-line flag lets the keyboard show the send action
        // set above instead of a newline key.
        etFeedback.setRawInputType(InputType.TYPE_CLASS_TEXT)

        requireView().findViewById<ImageView>(R.id.img_close)
            .setOnClickListener(QuestionnaireClickListener(QuestionnaireClickListener.TYPE_CANCEL, this))

        etFeedback.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    val text = it.toString()

                    // The button is looked up on every change. Clearing the last character
                    // disables it, and typing one character enables it again. If the view is gone,
                    // nothing changes.
                    this@QuestionnaireDialog.view?.findViewById<Button>(R.id.send_button)?.let { button ->
                        button.isEnabled = text.isNotEmpty()
                    }
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                // empty
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // empty
            }
        })

        requireView().findViewById<Button>(R.id.send_button)?.let {
            it.setOnClickListener(QuestionnaireClickListener(QuestionnaireClickListener.TYPE_SEND, this))
        }

        etFeedback.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Send returns true even when the body is empty, so the key is consumed while
                // nothing is sent and the dialog stays open. Other actions return false and keep
                // their default handling.
                return if (actionId == EditorInfo.IME_ACTION_SEND) {
                    val body: String = view.text.toString()
                    if (body.isNotEmpty()) {
                        sendFeedbackEmail(this@QuestionnaireDialog, body)
                        dismissAllowingStateLoss()
                    }
                    true
                } else {
                    false
                }
            }
        })
    }

    /**
     * Committing with state loss allows showing after the host has saved its state. An
     * IllegalStateException is logged and the dialog is not shown instead of crashing the caller.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            logError(this, "Can't show QuestionnaireDialog: ", e)
        }
    }

    companion object {

        @JvmStatic
        fun sendFeedbackEmail(dialog: QuestionnaireDialog, content: String) {
            // Builds an ACTION_SEND intent with a mailto data URI, a fixed recipient, the user's
            // text as body, and a fixed subject.
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.data = Uri.parse("mailto:")
            // setType alone would clear the mailto data, so both are set together.
            emailIntent.setDataAndType(emailIntent.data, "text/plain")

            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
            emailIntent.putExtra(Intent.EXTRA_TEXT, content)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Suggest new features")

            // Prefer Gmail when it is installed, otherwise let the user pick a mail app
            var gmailInstalled = false
            // With no context (fragment detached), the package check is skipped. Both start calls
            // below then do nothing, because they also go through the null context.
            dialog.context?.packageManager?.let {
                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent, and
                    // that takes the chooser path.
                    it.getPackageInfo("com.google.android.gm", 0)
                    gmailInstalled = true
                } catch (e: PackageManager.NameNotFoundException) {
                    gmailInstalled = false
                    e.printStackTrace()
                }
            }

            if (gmailInstalled) {
                // The intent is pinned to that one package and started in a new task.
                emailIntent.setPackage("com.google.android.gm")
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                dialog.context?.startActivity(emailIntent)
            } else {
                try {
                    // The chooser lets the user pick any matching app. If no activity can handle
                    // it, a short toast is shown instead.
                    dialog.context?.startActivity(Intent.createChooser(emailIntent, "Send mail..."))
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(
                        dialog.context,
                        "No email app is installed on your device...",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }
    }

}
