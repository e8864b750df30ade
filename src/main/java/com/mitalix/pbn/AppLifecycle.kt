/*
 * Reacts to the app's lifecycle events: on start it refreshes images whenever the network comes
 * up, starts billing and preview listeners, and for new installs measures active time each minute;
 * on stop it undoes each of these. Connectivity broadcasts feed networkState, and a throttled
 * subscription on it runs updateImagesCase on the io scheduler. lastActiveTime is shared by start,
 * the minute timer and trackActiveTime as the start of the interval not yet counted. stop assumes
 * start ran first, since it unregisters the receiver that start registered.
 */
package com.mitalix.pbn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import androidx.core.net.ConnectivityManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.data.prefs.AppPreferences
import app.preview.PreviewGenerator
import app.util.AppUtils
import app.util.ErrorCountMapper
import analytics.Tracker
import com.mitalix.pbn.domain.daily.DailyWorker
import com.mitalix.pbn.domain.usecase.UpdateImagesCase
import com.belrelix.analytics.AnalyticsEvent
import com.belrelix.billing.BillingManager
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class AppLifecycle(
    private val app: App,
    private val updateImagesCase: UpdateImagesCase,
    private val previewGenerator: PreviewGenerator,
    private val preferenceStore: AppPreferences,
    private val analytics: Tracker
) :
    LifecycleObserver {

    /**
     * Resolved lazily, on the first connectivity broadcast.
     */
    private val connManager by lazy {
        app.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    private var subscription: Disposable? = null
    /**
     * Starts as true, and a BehaviorSubject replays its latest value, so each subscription made in
     * start triggers one update at once without waiting for a broadcast.
     */
    private val networkState = BehaviorSubject.createDefault(true)
    private var lastActiveTime: Long =
        System.currentTimeMillis()
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * activityTimer runs on that thread.
     */
    private val handler = Handler()
    /**
     * Baseline is reset only after trackActiveTime has counted the elapsed time, so no span is
     * counted twice.
     */
    private val activityTimer = object : Runnable {
        override fun run() {
            trackActiveTime()
            // Снова обновляем значение lastActiveTime на текущее время устройства.
            lastActiveTime =
                System.currentTimeMillis()
            // Повторно запускаем отслеживание активности пользователя через минуту.
            handler.postDelayed(this, 60000L)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        analytics.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        analytics.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        // filter drops offline states and throttleFirst keeps only the first true in each 3-second
        // window, so a burst of broadcasts runs one update; ErrorCountMapper turns a failure into
        // a value so the stream is not terminated.
        subscription = networkState
            .filter(BooleanPredicate)
            .throttleFirst(3L, TimeUnit.SECONDS)
            .flatMap { updateImagesCase().onErrorReturn(ErrorCountMapper.instance).subscribeOn(Schedulers.io()).toObservable() }
            .subscribe {
                // Runs after every finished update, failed ones included, since errors were mapped
                // to values.
                DailyWorker.scheduleDailyWork(app.applicationContext, false)
                AppUtils.logDebug(this, "rows updated, number = $it")

            }

        app.applicationContext.registerReceiver(
            connectivityReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )

        // Baseline is reset here so time spent while stopped is not added.
        if (Tracker.defaults.isNewInstall(app.applicationContext)) {
            // В первые три дня использования запоминаем время для последующей проверки активности пользователя.
            lastActiveTime =
                System.currentTimeMillis()
            handler.postDelayed(activityTimer, 60000L)
        }

        BillingManager.getInstance(app).startConnection()
        previewGenerator.listenDbUpdates()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        app.applicationContext.unregisterReceiver(connectivityReceiver)
        // Ends the update stream; start builds a fresh one next time.
        subscription?.dispose()
        // Передаем в историю значение общего времени активности пользователя.
        trackActiveTime()
        // Обрываем отслеживание общего времени активности.
        handler.removeCallbacks(activityTimer)
        BillingManager.getInstance(app).endConnection()
        previewGenerator.removeDbListeners()

    }

    /**
     * Only time inside (old total, new total] is checked, so each threshold fires once: stored
     * 1000 plus 500 elapsed gives 1001..1500, and a mark at 1000 was already passed. With no
     * elapsed time the range is empty, and if one span crosses two marks only the first matching
     * branch fires.
     */
    private fun trackActiveTime() {
        // Шлем в аналитику событие, только если это первые три дня использования приложения.
        if (Tracker.defaults.isNewInstall(app.applicationContext)) {
            // Получаем значение общего времени активности пользователя.
            val activeTime: Long =
                preferenceStore.get("totalActiveAppTime", 0L)
            // Добавляем время, прошедшее с последнего замера.
            val totalActiveTime = activeTime + (System.currentTimeMillis() - lastActiveTime)
            preferenceStore.putValue("totalActiveAppTime", totalActiveTime)
            val timeSpan = LongRange(activeTime + 1, totalActiveTime)
            val event = when {
                timeSpan.contains(Tracker.TrackerConfig.thirtyMinutesMs) -> AnalyticsEvent.THIRTY_MINUTES_IN_THREE_DAYS
                timeSpan.contains(Tracker.TrackerConfig.oneHourMs) -> AnalyticsEvent.SIXTY_MINUTES_IN_THREE_DAYS
                timeSpan.contains(Tracker.TrackerConfig.ninetyMinutesMs) -> AnalyticsEvent.NINETY_MINUTES_IN_THREE_DAYS
                else -> null
            }
            event?.let {
                analytics.trackEvent(it)
            }
        }
    }

    /**
     * Passes only true values.
     */
    private object BooleanPredicate : Predicate<Boolean> {
        override fun test(value: Boolean): Boolean = value
    }

    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val networkInfo: NetworkInfo? = ConnectivityManagerCompat.getNetworkInfoFromBroadcast(
                connManager,
                intent
            )
            // A null NetworkInfo is treated as disconnected.
            val isConnected: Boolean = networkInfo?.isConnected == true
            networkState.onNext(isConnected)
        }
    }


}
