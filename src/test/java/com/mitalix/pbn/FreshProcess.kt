package com.mitalix.pbn

import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.work.impl.WorkManagerImpl
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric

/**
 * Process-wide singletons outlive Robolectric's per-test Application in one JVM: the process
 * lifecycle keeps the observers and started screens of earlier tests, and WorkManager stays bound
 * to an earlier Application. Set them back as a new process has them, and install the process
 * lifecycle's provider from the manifest as the system does at start (Robolectric does not).
 */
object FreshProcess {
    fun reset() {
        val process = ProcessLifecycleOwner.get()
        // a new lifecycle holding only this App's observer, as App.onCreate registered it
        ProcessLifecycleOwner::class.java.getDeclaredField("mRegistry").apply { isAccessible = true }.set(process, LifecycleRegistry(process))
        process.lifecycle.addObserver(GlobalContext.get().get<AppLifecycle>())
        mapOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true).forEach { (field, value) ->
            ProcessLifecycleOwner::class.java.getDeclaredField(field).apply { isAccessible = true }.set(process, value)
        }
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "com.mitalix.paintbynumber.lifecycle-process")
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
