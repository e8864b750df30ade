/*
 * Calls onRewarded every "rewarded_interval_in_mins" minutes from remote config. It takes
 * lastRewardTime from app and writes it back on cancel, so the interval carries across instances.
 * schedule posts a RewardedTimerTask, which then reposts itself; start, resume and onStop do
 * nothing.
 */
package app.ui.timer

import android.os.Handler
import com.mitalix.pbn.App
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RewardedTimer (val app: App, val onRewarded: () -> Unit) :
    TimerController {
  val handler = Handler()
  var lastRewardTime: Long

  init {
    lastRewardTime = app.lastRewardTime
  }

  override fun schedule() {
    // Runs at once the first time, otherwise waits out the rest of the interval since the last reward
    handler.postDelayed(RewardedTimerTask(
        this),
        if (lastRewardTime == 0L) {
          0L
        } else {
          // With a 5-minute interval and the last reward 120000 ms ago, delay is 300000 − 120000 =
          // 180000 ms; an overdue reward clamps to 0.
          val delay =
              FirebaseRemoteConfig.getInstance().getLong("rewarded_interval_in_mins").toInt()
                  .times(60)
                  .times(1000)
                  .minus(
                      System.currentTimeMillis()
                          .minus(lastRewardTime))
          if (delay < 0L) 0L else delay
        })
  }

  override fun start() {

  }

  override fun resume() {

  }

  override fun cancel() {
    app.lastRewardTime = lastRewardTime
    handler.removeCallbacksAndMessages(null)
  }

  override fun onStop() {

  }
}
