package app.ui.dailybadge.timer

import e.l.d.r.g

class RewardedTimerTask constructor (val timer: RewardedTimer): Runnable {
  override fun run() {
    timer.onRewarded()
    timer.lastRewardTime = System.currentTimeMillis()
    // Posts itself again, so the reward repeats every interval until the handler is cleared.
    timer.handler
        .postDelayed(this,
            g.c().d("rewarded_interval_in_mins").toInt()
                .times(60).times(1000).toLong())
  }
}
