/*
 * Success listener for an update-info request that signals updateAvailable only when an update is
 * available.
 */
package app.home.viewmodel

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener

class UpdateInfoListener(val viewModel: MainViewModel): OnSuccessListener<Any>{
    override fun onSuccess(result: Any) {
        // The cast throws ClassCastException for any result other than AppUpdateInfo.
        val updateInfo = result as AppUpdateInfo
        if(updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE){
            viewModel.updateAvailable.value = null
        }
    }
}
