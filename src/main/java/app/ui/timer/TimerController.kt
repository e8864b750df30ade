/*
 * Common lifecycle calls implemented by RewardedTimer and TriggeredTimer.
 */
package app.ui.timer

interface TimerController {
  fun schedule()
  fun start()
  fun resume()
  fun cancel()
  fun onStop()
}
