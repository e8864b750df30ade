/*
 * Runs RemoteConfigWorker through WorkManager as a real request and checks that the bundled
 * defaults reach FirebaseRemoteConfig. The defaults are emptied first so that one key reads false.
 * The work is then enqueued and polled until it finishes, and typed values are read back.
 */
package com.mitalix.pbn.data.remote.config

import android.os.Looper
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigWorkerTest {

    private val app get() = RuntimeEnvironment.getApplication()

    // The app's Application provides the configuration once it exists; until then start it here.
    private fun workManager(): WorkManager = try {
        WorkManager.getInstance(app)
    } catch (e: IllegalStateException) {
        WorkManager.initialize(app, Configuration.Builder().build())
        WorkManager.getInstance(app)
    }

    @Test
    fun workerLoadsTheDefaultsFileUnderWorkManager() {
        val config = FirebaseRemoteConfig.getInstance()
        // Emptying the defaults wipes values from earlier tests, so the later true read can only
        // come from the worker.
        config.setDefaultsAsync(emptyMap())
        assertFalse(config.getBoolean("release_daily_bonus_hint"))

        // As SplashActivity enqueues it
        val request = OneTimeWorkRequest.Builder(RemoteConfigWorker::class.java).build()
        val wm = workManager()
        wm.enqueue(request).result.get(10, TimeUnit.SECONDS)
        var info: WorkInfo? = null
        // At most 200 polls 50 ms apart, about 10 seconds; each poll idles the main looper so that
        // callbacks posted there run while the worker finishes on its own thread.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            info = wm.getWorkInfoById(request.id).get(10, TimeUnit.SECONDS)
            if (info.state.isFinished) break
            Thread.sleep(50)
        }
        assertEquals(WorkInfo.State.SUCCEEDED, info?.state)

        // Values from res/xml/remote_config_defaults.xml, as the screens read them
        assertTrue(config.getBoolean("release_daily_bonus_hint"))
        assertFalse(config.getBoolean("triggered_logic_enabled"))
        assertEquals(2L, config.getLong("quantity_for_daily_bonus_hint"))
        assertEquals(1440L, config.getLong("push_1_type_interval_in_mins"))
        // An unknown key reads as 0, the default for a long.
        assertEquals(0L, config.getLong("no_such_key"))
    }
}
