/*
 * Supplies the unsupported-version dialog strings and an action Intent. createIntent first builds
 * a view Intent for marketUri with FLAG_ACTIVITY_NEW_TASK and returns it only if the package
 * manager resolves an activity for it. Otherwise it falls back to a view Intent for webStoreUri,
 * built without that flag.
 */
package app.error.dialog

import android.content.Context
import android.content.Intent
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.marketUri
import com.mitalix.pbn.webStoreUri

object NotSupportedVersionError : ErrorDescription {

    private val titleRes = R.string.title_not_support_version_content
    private val messageRes = R.string.msg_not_support_version_content
    private val actionRes = R.string.action_not_support_version_content

    override fun getTitle(): Int? = titleRes

    override fun getButtonTitle(): Int? = actionRes

    override fun createIntent(context: Context): Intent {
        val marketIntent = Intent(Intent.ACTION_VIEW, marketUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return if (marketIntent.resolveActivity(context.packageManager) != null) {
            marketIntent
        } else {
            Intent(Intent.ACTION_VIEW, webStoreUri)
        }
    }

    override fun getMessage(): Int? = messageRes
}
