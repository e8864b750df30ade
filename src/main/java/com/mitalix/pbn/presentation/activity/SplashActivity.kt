/*
 * Plays a splash animation and then opens MainActivity. On creation it reports the vibration and
 * push-notification settings as analytics user properties, builds the animator set, and enqueues a
 * one-time RemoteConfigWorker. The animation starts in onStart, and its end posts the switch to
 * MainActivity 100 ms later. onStop cancels both the animation and any pending switch, so a return
 * to the foreground replays the animation.
 */
package com.mitalix.pbn.presentation.activity

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.data.remote.config.RemoteConfigWorker
import com.mitalix.pbn.data.sharedprefs.Prefs
import com.belrelix.analytics.Analytics
import com.belrelix.analytics.AnalyticsUserProperty
import kotlinx.android.synthetic.main.activity_splash.*
import org.koin.android.ext.android.inject

class SplashActivity : AppCompatActivity(R.layout.activity_splash), Animator.AnimatorListener {

    /**
     * The handler is created on the main thread, so the posted switch to MainActivity runs there.
     */
    private val handler = Handler()
    private val analytics: Analytics by inject()
    private val prefs: Prefs by inject()
    private lateinit var animatorSet: AnimatorSet

    private val startMainTask = Runnable {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window flag is added before super.onCreate so the layout may extend beyond the
        // screen bounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onCreate(savedInstanceState)
        val vibrationEnabled = prefs.isVibrationEnabled
        val pushNotificationsEnabled = prefs.isPushNotificationsEnabled
        analytics.setUserProperty(AnalyticsUserProperty.VIBRO.apply { setValue(if (vibrationEnabled) "on" else "off") })
        analytics.setUserProperty(AnalyticsUserProperty.PUSH_NOTIFICATIONS.apply { setValue(if (pushNotificationsEnabled) "on" else "off") })
        animatorSet = AnimatorSet().apply {
            val imageAnimator = AnimatorInflater.loadAnimator(this@SplashActivity, R.animator.splash_image).apply {
                duration = 700
                setTarget(image)
            }
            // The cast requires the splash_title animator resource to be a set.
            val titleAnimator = (AnimatorInflater.loadAnimator(this@SplashActivity, R.animator.splash_title) as AnimatorSet).apply {
                duration = 1600
                setTarget(title_splash)
                interpolator = OvershootInterpolator()
            }
            playTogether(imageAnimator, titleAnimator)
            // Both animators begin after 300 ms, so the longer title animation ends at about 1900
            // ms and MainActivity opens at about 2000 ms.
            startDelay = 300
        }.also { it.addListener(this@SplashActivity) }
        WorkManager.getInstance(applicationContext).enqueue(
            OneTimeWorkRequest.Builder(RemoteConfigWorker::class.java).build()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the listeners stops a late animation end from posting a switch after the
        // activity is destroyed.
        animatorSet.removeAllListeners()
    }

    override fun onStart() {
        super.onStart()
        animatorSet.start()
    }

    override fun onStop() {
        super.onStop()
        if (animatorSet.isRunning) {
            // Cancelling a running animator also fires onAnimationEnd, which posts the switch
            // again. The removeCallbacks call that follows clears that posting as well.
            animatorSet.cancel()
        }
        handler.removeCallbacks(startMainTask)
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        // The switch is posted rather than run directly, so onStop can still withdraw it.
        handler.postDelayed(startMainTask, 100)
    }
}
