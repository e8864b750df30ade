/*
 * Receives licensing check results for a LicenseViewModel; every outcome is only logged, except a
 * NOT_LICENSED denial, which posts licenseDenied.
 */
package app.home.viewmodel.base

import app.util.AppUtils
import com.google.android.vending.licensing.LicenseCheckerCallback
import com.google.android.vending.licensing.Policy

internal class LicenseCallback(private val viewModel: LicenseViewModel): LicenseCheckerCallback {
    override fun applicationError(errorCode: Int) {
        AppUtils.logInfo(this, "Can't check app license. Error code - $errorCode")
    }

    override fun allow(reason: Int) {
        AppUtils.logDebug(this, "License check finished successfully")
    }

    override fun dontAllow(reason: Int) {
        AppUtils.logDebug(this, "License check finished with dontallow. Reason = $reason")
        // Only NOT_LICENSED reaches the view model; LICENSED, RETRY and any other reason code are
        // ignored after logging.
        when (reason) {
            Policy.LICENSED -> {
                //do nothing
            }
            Policy.NOT_LICENSED -> {
                // postValue lets this run from a thread other than the main one.
                viewModel.licenseDenied.postValue(null)
            }
            Policy.RETRY -> {
                //do nothing
            }
        }
    }
}
