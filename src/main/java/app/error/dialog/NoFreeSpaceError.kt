/*
 * Describes the low-storage dialog with title, message and button string resources. Its Intent
 * opens the internal storage settings screen with FLAG_ACTIVITY_NEW_TASK, which is needed when an
 * activity is started from a non-Activity context.
 */
package app.error.dialog

import android.content.Context
import android.content.Intent
import com.mitalix.paintbynumber.R

object NoFreeSpaceError : ErrorDescription {

    private val titleRes = R.string.no_free_space
    private val checkSpaceRes = R.string.check_space
    private val clearSpaceRes = R.string.clear_space

    override fun getTitle() = titleRes
    override fun getButtonTitle(): Int? = clearSpaceRes

    override fun createIntent(context: Context): Intent = Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    override fun getMessage(): Int? = checkSpaceRes

}
