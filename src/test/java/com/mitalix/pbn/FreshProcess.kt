package com.mitalix.pbn

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.impl.WorkManagerImpl
import com.belrelix.billing.BillingManager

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
