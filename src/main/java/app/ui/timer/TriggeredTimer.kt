/*
 * Runs onTriggered once, "rewarded_interval_for_triggered_logic_in_sec" seconds after start or
 * resume; cancel and onStop drop the pending call, and schedule does nothing.
 */
package app.ui.timer

import android.os.Handler
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class TriggeredTimer (val onTriggered: () -> Unit) : TimerController {
  val handler = Handler()

  override fun schedule() {

  }

  override fun start() {
    postTriggeredCallback()
  }

  override fun resume() {
    postTriggeredCallback()
  }

  override fun cancel() {
    handler.removeCallbacksAndMessages(null)
  }

  override fun onStop() {
    handler.removeCallbacksAndMessages(null)
  }

  fun postTriggeredCallback() {
    // Clearing first keeps at most one callback pending, so a resume restarts the countdown
    // instead of stacking; a 30-second setting posts at 30000 ms.
    handler.removeCallbacksAndMessages(null)
    handler.postDelayed(onTriggered,
        FirebaseRemoteConfig.getInstance().getLong("rewarded_interval_for_triggered_logic_in_sec").toInt().times(1000).toLong())
  }
}
