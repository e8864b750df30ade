/*
 * Holds main-screen state and hands it to the UI as one-shot events for the selected tab,
 * messages, errors, available updates, refreshes and gifts. On construction it looks for a stored
 * image name; if one is present, it asks on io for that image's preview to be regenerated. It also
 * asks the Play app-update service for update info. The daily gift and jar-of-paint methods
 * compare a timestamp with stored last-grant times by calendar day. The rest subscribes use cases
 * and keeps every subscription in disposables.
 */
package app.home.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.util.AppUtils
import app.data.prefs.AppPreferences
import app.data.prefs.AppPrefs
import app.ui.livedata.SingleEventLiveData
import app.home.viewmodel.base.LicenseViewModel
import com.mitalix.pbn.domain.usecase.GetTimeUseCase
import com.mitalix.pbn.domain.usecase.UnlockBonusImageUseCase
import com.mitalix.pbn.domain.usecase.UpdateNeedGeneratePreviewUseCase
import com.belrelix.analytics.AnalyticsUserProperty
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

class MainViewModel(
        application: Application,
        updateNeedGeneratePreviewUseCase: UpdateNeedGeneratePreviewUseCase,
        private val unlockBonusImageUseCase: UnlockBonusImageUseCase,
        private val getTimeUseCase: GetTimeUseCase,
        private val preferences: AppPreferences,
        private val storage: AppPrefs
) : LicenseViewModel(application) {

    val selectedTabId = SingleEventLiveData<Int>()

    val messageData = SingleEventLiveData<String>()
    val errorData = SingleEventLiveData<Throwable>()

    val pageMap = mutableMapOf<Int, Int>()

    val updateAvailable = SingleEventLiveData<Void?>()

    var pendingCategoryPosition: Int? = null

    val refreshSignal = SingleEventLiveData<Void?>()

    // Timestamp that last raised giftSignal
    var lastTimestamp = -1L

    /**
     * Reads and writes go straight through to app.themeColor, so this view model keeps no copy of
     * its own.
     */
    var themeColor: Int
        get() = app.themeColor
        set(value) { app.themeColor = value }

    /**
     * Carries no value, so observers react only to its firing; only applyGiftTimestamp raises it.
     */
    val giftSignal = SingleEventLiveData<Void?>()

    init {
        // An empty string, which is also the default for a missing key, means no image is waiting
        // for a new preview.
        val nameLastModifyImage: String = preferences.preferences.getString("nameLastModifyImage", "") as String
        if (nameLastModifyImage.isNotEmpty()) {
            // There is no observeOn here, so the success callback that clears the stored name runs
            // on an io thread.
            val disposable: Disposable = updateNeedGeneratePreviewUseCase
                    .invoke(nameLastModifyImage)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            {
                                // The name is cleared only on success; after a failure it stays
                                // stored, and the next construction tries again.
                                preferences.putValue(preferences.preferences, "nameLastModifyImage", "")
                            },
                            ErrorLogger
                    )
            disposables.add(disposable)
        }

        val appUpdateManager = AppUpdateManagerFactory.create(app.applicationContext)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // The success listener is given this view model; a failed lookup goes to a separate
        // listener object.
        appUpdateInfoTask.addOnSuccessListener(UpdateInfoListener(this))
        appUpdateInfoTask.addOnFailureListener(UpdateFailureListener)
    }

    /**
     * Only non-gift calls do anything. LAST_TIME_GOT_GIFT is read here but not written, so every
     * call on a day other than the stored one raises the signal again. A missing key reads as 0.
     */
    fun applyGiftTimestamp(fromGift: Boolean, timestamp: Long) {
        if (!fromGift) {
            val lastTime = storage.preferences.getLong("LAST_TIME_GOT_GIFT", 0L)
            if (!AppUtils.isSameDay(lastTime, timestamp)) {
                // The triggering timestamp is recorded before the signal fires, so observers can
                // read it when they react.
                lastTimestamp = timestamp
                giftSignal.value = null
            }
        }
    }

    /**
     * A non-gift call only turns the -1 count into 1, once, and reports the property. A gift call
     * adds 3 once per day and always saves the timestamp. For example, a count of 1 with the last
     * grant yesterday becomes 4, and a second call on the same day leaves it at 4.
     */
    fun applyTinPaintTime(fromGift: Boolean, timestamp: Long) {
        if (!fromGift) {
            if (storage.tinPaintCount == -1) {
                storage.tinPaintCount = 1
                analytics.setUserProperty(AnalyticsUserProperty.JAR_OF_PAINT_USED.apply { value = 0.toString() })
            }
        } else {
            val lastTime = storage.preferences.getLong("LAST_TIME_GOT_TIN_PAINT", 0L)
            if (!AppUtils.isSameDay(lastTime, timestamp)) {
                storage.tinPaintCount = storage.tinPaintCount + 3
            }
            storage.putValue(storage.preferences, "LAST_TIME_GOT_TIN_PAINT", timestamp)
        }
    }

    /**
     * The flag is saved before the signal is posted, so the refresh fires at most once: it needs
     * 15 or more sessions, the remote flag on, and no earlier showing.
     */
    fun checkForQuestionnaire() {
        viewModelScope.launch {
            val sessionCount = preferences.sessionCount
            val sharedPreferences = preferences.preferences
            val then = sharedPreferences.getBoolean("questionnaireShowed", false)
            if (sessionCount >= 15 && FirebaseRemoteConfig.getInstance().getBoolean("show_poll_1") && !then) {
                preferences.putValue(sharedPreferences, "questionnaireShowed", true)
                refreshSignal.postValue(null)
            }
        }
    }

    /**
     * Unlocks the bonus picture on io: its preview goes to messageData, a failure to errorData.
     */
    fun unlockBonus(id: String) {
        // With no observeOn, both handlers run on the io thread, and each one receives this view
        // model.
        disposables.add(unlockBonusImageUseCase(id).subscribeOn(Schedulers.io())
                .subscribe(MessageConsumer(this), BonusImageErrorHandler(this)))
    }

    /**
     * Server time (device time when it can't be had) decides the gift icon and the jar-of-paint
     * grant; a subscriber takes the daily grant path.
     */
    fun checkSubStatus(subscribed: Boolean) {
        // Both consumers receive the subscribed flag. The second consumer is the error path, so a
        // failed time request still reaches a handler on the main thread.
        disposables.add(getTimeUseCase().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(TimestampConsumer(this, subscribed), FallbackTimestampConsumer(this, subscribed)))
    }

    /**
     * Errors from preview regeneration are logged and swallowed, so a failure only leaves the
     * stored name in place.
     */
    object ErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            AppUtils.logCrash("error updating need generate preview", throwable)
        }
    }
}
