/*
 * Describes an error dialog: optional string resource IDs for title, message and button, plus an
 * Intent built from a Context.
 */
package app.error.dialog

import android.content.Context
import android.content.Intent
import androidx.annotation.StringRes

interface ErrorDescription {

    @StringRes
    fun getTitle(): Int?

    @StringRes
    fun getMessage(): Int?

    @StringRes
    fun getButtonTitle(): Int?

    fun createIntent(context: Context): Intent

}
