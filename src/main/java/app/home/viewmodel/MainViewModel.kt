package app.home.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.data.prefs.AppPreferences
import app.data.prefs.AppPrefs
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.launch

class MainViewModel(
    application: Application,
    getDailyPuzzleCase: GetDailyPuzzleCase,
    defaultImages: DefaultImagesStorage,
    fileStorage: FileStorage,
    deleteCachedPuzzleUseCase: DeleteCachedPuzzleUseCase,
    getCategoryUseCase: GetCategoryUseCase,
    paintSettings: AppPreferences,
    storage: AppPrefs
) : BaseViewModel(application) {

    fun checkForQuestionnaire() {
        viewModelScope.launch {
            val sessionCount = preferences.sessionCount
            val sharedPreferences = preferences.preferences
            // The flag is saved before the signal is posted, so the poll is raised at most once,
            // and only from the fifteenth session on.
            val then = sharedPreferences.getBoolean("questionnaireShowed", false)
            if (sessionCount >= 15 && FirebaseRemoteConfig.getInstance().getBoolean("show_poll_1") && !then) {
                preferences.putValue(sharedPreferences, "questionnaireShowed", true)
                refreshSignal.postValue(null)
            }
        }
    }
}
