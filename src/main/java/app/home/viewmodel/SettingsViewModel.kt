package app.home.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.data.prefs.AppPreferences
import app.home.viewmodel.base.BaseScreenViewModel

class SettingsViewModel(
    application: Application,
    val settings: AppPreferences
) : BaseScreenViewModel(application) {

    /**
     * In order, these are notifications, vibration and hide colored.
     */
    val firstFlag: MutableLiveData<Boolean> = MutableLiveData()
    val secondFlag: MutableLiveData<Boolean> = MutableLiveData()
    val thirdFlag: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Filled once at construction, so later settings changes do not appear here.
     */
    init {
        firstFlag.value = settings.isAllowNotifications
        secondFlag.value = settings.isAllowVibro
        thirdFlag.value = settings.isHideColored
    }
}
