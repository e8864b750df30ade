/*
 * Backs the settings screen with three Boolean LiveData fields, seeded from the notification,
 * vibration and hide-colored preferences.
 */
package app.home.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.data.prefs.AppPreferences
import app.home.viewmodel.base.BaseScreenViewModel

class SettingsViewModel(
    application: Application,
    val settings: AppPreferences
) : BaseScreenViewModel(application) {

    val notificationsAllowed: MutableLiveData<Boolean> = MutableLiveData()
    val vibrationAllowed: MutableLiveData<Boolean> = MutableLiveData()
    val hideColored: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * The values are read once at construction, so later preference changes only show if these
     * fields are set again.
     */
    init {
        notificationsAllowed.value = settings.isAllowNotifications
        vibrationAllowed.value = settings.isAllowVibro
        hideColored.value = settings.isHideColored
    }
}
