/*
 * Shows an error panel with an optional title, message and action button, each filled from an
 * ErrorDescription. setState hides the panel for null, otherwise it shows only the parts the
 * description supplies. A button tap builds an Intent from the description and passes it to
 * onClick, leaving the host to decide what to do with it.
 */
package com.mitalix.pbn.presentation.error

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.error.dialog.ErrorDescription
import com.mitalix.paintbynumber.R
import com.google.android.material.button.MaterialButton

class ErrorStateView(context: Context,
                     attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    /**
     * Receives the Intent built when the action button is tapped; while this is null, taps do
     * nothing.
     */
    var onClick: ((Intent) -> Unit)? = null

    init {
        // Inflates the layout straight into this FrameLayout, so the looked-up child ids live
        // inside this view.
        LayoutInflater.from(context).inflate(R.layout.view_error_state, this, true)
    }

    /**
     * A null state hides the whole view. Otherwise only the title, message and button that the
     * state has are shown.
     */
    fun setState(state: ErrorDescription?) {
        if (state == null) { visibility = View.GONE }
        else {
            visibility = View.VISIBLE
            // All three parts are hidden first, so parts left over from an earlier setState call
            // do not stay visible when the new state lacks them.
            for (id in intArrayOf(R.id.error_title, R.id.error_message, R.id.error_action)) findViewById<View>(id).visibility = View.GONE
            state.getTitle()?.let { title ->
                findViewById<TextView>(R.id.error_title).apply {
                    visibility = View.VISIBLE
                    text = resources.getString(title)
                }
            }

            state.getMessage()?.let { message ->
                findViewById<TextView>(R.id.error_message).apply {
                    visibility = View.VISIBLE
                    text = resources.getString(message)
                }
            }

            state.getButtonTitle()?.let { buttonTitle ->
                findViewById<MaterialButton>(R.id.error_action).apply {
                    visibility = View.VISIBLE
                    text = resources.getString(buttonTitle)
                    // Each call replaces the listener, and the Intent is built at tap time from
                    // this view's context.
                    setOnClickListener {
                        onClick?.invoke(state.createIntent(this@ErrorStateView.context))
                    }
                }
            }
        }
    }
}
