/*
 * Supplies title and message string resources for a GL graphics error, with no button title.
 * createIntent returns an empty Intent that carries no action.
 */
package app.error.dialog

import android.content.Context
import android.content.Intent
import com.mitalix.paintbynumber.R

object GlGraphicsError : ErrorDescription {

    private val titleRes = R.string.error_gl_graphics_title
    private val messageRes = R.string.error_gl_graphics_msg

    override fun getTitle(): Int? = titleRes

    override fun createIntent(context: Context): Intent = Intent()

    override fun getMessage(): Int? = messageRes

    override fun getButtonTitle(): Int? = null
}
