/*
 * Supplies the no-internet title and uses buttonRes as the message, with no button title.
 * createIntent returns an empty Intent that carries no action.
 */
package app.error.dialog

import android.content.Context
import android.content.Intent
import com.mitalix.paintbynumber.R

object NoInternetError : ErrorDescription {

    private val titleRes: Int = R.string.no_internet_connection
    private val buttonRes: Int = R.string.try_again

    override fun getTitle() = titleRes
    override fun createIntent(context: Context): Intent = Intent()
    override fun getMessage(): Int? = buttonRes
    override fun getButtonTitle(): Int? {
        return null
    }
}
