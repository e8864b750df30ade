/*
 * Prepares the process in onCreate in a fixed order. Koin starts first, because every later step
 * resolves its dependencies through get. The session counter and the notification channel are
 * handled next. A one-off background job then clears the cached data of completed images, and the
 * lifecycle observer is attached last. themeColor and lastRewardTime are process-wide state that
 * screens read and write through the App instance.
 */
package com.mitalix.pbn

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import app.data.prefs.AppPreferences
import app.util.CacheClearErrorConsumer
import app.util.CacheClearedConsumer
import app.util.DeleteCompletedImagesMapper
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.domain.usecase.DeleteCompletedImageDataCacheUseCase
import com.mitalix.pbn.domain.usecase.ObserveCompletedImagesUseCase
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The application: starts Koin, gives WorkManager its configuration, counts sessions, creates the
 * reminder channel, clears completed pictures' unpacked data once, and hands the process
 * lifecycle to AppLifecycle.
 */
open class App : Application(), Configuration.Provider {

    /**
     * Accent colour of the current gallery category; screens tint their controls with it.
     */
    var themeColor: Int = 0

    /**
     * Time of the last rewarded-hint grant in this process (0: none yet); RewardedTimer keeps its
     * interval across paint screens through it.
     */
    var lastRewardTime: Long = 0L

    override fun onCreate() {
        super.onCreate()
        // Set before Koin starts, so every screen sees the accent colour until a category sets
        // another.
        themeColor = ContextCompat.getColor(this, R.color.colorAccent)
        startKoin {
            androidContext(this@App)
            modules(appModule)
        }
        val preferences = get<AppPreferences>()
        // Application.onCreate runs once per process, so the count grows by one per process start,
        // not per activity shown.
        preferences.sessionCount = preferences.sessionCount + 1
        // Notification channels exist only from API 26 (O). Older versions post notifications
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        if (preferences.needClearCompletedImagesDataCache) {
            // firstOrError takes only the first emitted list of completed images, so the job ends
            // after one pass. If the stream completes without emitting, the error consumer
            // receives a NoSuchElementException. The work runs on the io scheduler and reports to
            // the two consumers.
            get<ObserveCompletedImagesUseCase>()().firstOrError()
                .map(DeleteCompletedImagesMapper(get<DeleteCompletedImageDataCacheUseCase>()))
                .subscribeOn(Schedulers.io())
                .subscribe(CacheClearedConsumer(this, preferences), CacheClearErrorConsumer(this))
        }
        // ProcessLifecycleOwner reports foreground and background for the whole process.
        // AppLifecycle can be resolved here only because Koin is already running.
        ProcessLifecycleOwner.get().lifecycle.addObserver(get<AppLifecycle>())
    }

    /**
     * WorkManager prints only INFO and higher messages.
     */
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build()

    companion object {
        /** The channel the reminder notifications are posted on. */
        const val NOTIFICATION_CHANNEL_ID = "notificationPbn"
    }
}
