/*
 * Routes the questionnaire dialog's close and send clicks by the type code it was built with.
 * Cancel tracks a close event and dismisses. Send tracks a send event, reads the dialog's feedback
 * field and mails the text before dismissing. The target must be a QuestionnaireDialog or the cast
 * throws.
 */
package com.mitalix.pbn.presentation.fragment.dialogs

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.mitalix.paintbynumber.R
import com.belrelix.analytics.AnalyticsEvent

class QuestionnaireClickListener(
    private val type: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Any type other than the two constants falls through the when and does nothing.
        val dialog = target as QuestionnaireDialog
        when (type) {
            TYPE_CANCEL -> {
                dialog.analyticsLazy.value.trackEvent(AnalyticsEvent.EVENT_CLOSE_QUESTIONNAIRE)
                dialog.dismissAllowingStateLoss()
            }
            TYPE_SEND -> {
                dialog.analyticsLazy.value.trackEvent(AnalyticsEvent.EVENT_SEND_QUESTIONNAIRE)
                dialog.run {
                    val feedbackEditText: AppCompatEditText? =
                        this.view?.findViewById(R.id.edit_text)
                    val text = feedbackEditText?.text?.toString()

                    // The text is null only when the fragment's view or the field is missing; then
                    // nothing is sent and the dialog stays open. An empty string is still sent
                    // from here, since this listener does no empty-text check.
                    text?.let {
                        QuestionnaireDialog.sendFeedbackEmail(dialog, it)
                        dialog.dismissAllowingStateLoss()
                    }
                }
                return
            }
        }
    }

    companion object {
        const val TYPE_CANCEL = 0
        const val TYPE_SEND = 1
    }

}
