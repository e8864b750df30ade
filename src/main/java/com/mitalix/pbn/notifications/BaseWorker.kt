/*
 * Base WorkManager Worker that initializes EmojiCompat with bundled fonts during construction and
 * blocks the constructing thread until that load succeeds or fails. Subclasses get app preferences
 * and an analytics Tracker lazily injected through Koin.
 */
package com.mitalix.pbn.notifications

import android.content.Context
import analytics.Tracker
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.data.prefs.AppPreferences
import app.util.AppUtils.logError
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.util.concurrent.CountDownLatch

abstract class BaseWorker(
  context: Context,
  parameters: WorkerParameters
) : Worker(context, parameters), KoinComponent {

  val prefs: AppPreferences by inject()
  protected val analytics: Tracker by inject()

  /**
   * Count of 1, so a single callback signal from either outcome releases the wait.
   */
  private val initLatch = CountDownLatch(1)

  private val initCallback = object : EmojiCompat.InitCallback() {
    override fun onInitialized() {
      initLatch.countDown()
    }

    // Failure also counts down; otherwise a failed load would leave the constructor waiting
    // forever.
    override fun onFailed(error: Throwable?) {
      initLatch.countDown()
    }
  }

  init {
    // Block until EmojiCompat has finished loading, whether it succeeded or not
    val config = BundledEmojiCompatConfig(context)
    EmojiCompat.init(config)
      .registerInitCallback(initCallback)
    try {
      initLatch.await()
    } catch (e: InterruptedException) {
      // On interrupt the wait ends early, and construction goes on with EmojiCompat possibly still
      // loading.
      logError(this@BaseWorker, "Waiting error: ", e)
    }
    // Unregistering stops EmojiCompat from keeping this worker's callback after construction.
    EmojiCompat.get().unregisterInitCallback(initCallback)
  }

}
