/*
 * Fires the reward, stamps lastRewardTime, then reposts itself one full remote-config interval
 * later, reading that interval afresh on each run.
 */
package app.ui.timer

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RewardedTimerTask constructor (val timer: RewardedTimer): Runnable {
  override fun run() {
    timer.onRewarded()
    timer.lastRewardTime = System.currentTimeMillis()
    timer.handler
        .postDelayed(this,
            FirebaseRemoteConfig.getInstance().getLong("rewarded_interval_in_mins").toInt()
                .times(60).times(1000).toLong())
  }
}
