package com.mitalix.pbn

import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.impl.WorkManagerImpl
import com.belrelix.billing.BillingManager
import org.robolectric.Shadows.shadowOf
import app.data.remote.RetrofitFactory
import java.io.File
import java.nio.file.Files
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset
import org.junit.rules.ExternalResource
import standin.server.PictureServer

/**
 * Process-wide singletons outlive Robolectric's per-test Application in one JVM: the process
 * lifecycle keeps counting the screens an earlier test left started, and WorkManager and the
 * billing manager stay bound to an earlier Application. Set them back as a new process has them.
 */
object FreshProcess {
    fun reset() {
        val process = ProcessLifecycleOwner.get()
        mapOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true).forEach { (field, value) ->
            ProcessLifecycleOwner::class.java.getDeclaredField(field).apply { isAccessible = true }.set(process, value)
        }
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        BillingManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}

/** Runs [block] off the main thread and waits for it, as the app's database refuses the main thread. */
fun <T> offMain(block: () -> T): T {
    val executor = java.util.concurrent.Executors.newSingleThreadExecutor()
    try {
        return executor.submit(java.util.concurrent.Callable { block() }).get()
    } finally {
        executor.shutdown()
    }
}

/** Runs the main looper while the app's background threads work, until [condition] holds (10 s at most). */
fun waitFor(what: String, condition: () -> Boolean) {
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(25)
    }
    throw AssertionError("never: $what")
}

/**
 * A class rule: the picture-server stand-in with an empty list and its clock at 2020-06-01 noon, the
 * app pointed at it; afterwards the app points back at the closed port the tests use.
 */
class PictureServerRule : ExternalResource() {
    private var server: PictureServer? = null

    override fun before() {
        val folder = Files.createTempDirectory("pictures").toFile()
        File(folder, "pictures.json").writeText("[]")
        server = PictureServer(folder, Clock.fixed(Instant.parse("2020-06-01T12:00:00Z"), ZoneOffset.UTC), 0)
            .also { System.setProperty(RetrofitFactory.SERVER_PROPERTY, it.address()) }
    }

    override fun after() {
        server?.close()
        System.setProperty(RetrofitFactory.SERVER_PROPERTY, "http://127.0.0.1:9/")
    }
}
