/*
 * Puts each test's App back into a new-process state before App.onCreate runs, so neither Koin nor
 * the process lifecycle carries anything over from the previous test.
 */
package com.mitalix.pbn

import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import org.koin.core.context.stopKoin

/**
 * Robolectric's application for the tests (it picks `Test` + the manifest's application class).
 * Each test's App starts as in a new process: Koin not started, the process lifecycle fresh and
 * attached by the manifest's provider before the App starts (Android creates providers first,
 * Robolectric only on first use).
 */
class TestApp : App() {
    override fun onCreate() {
        stopKoin()
        FreshProcess.reset()
        val process = ProcessLifecycleOwner.get()
        // Reflection is needed because mRegistry is private and the owner returned by get()
        // outlives each test.
        ProcessLifecycleOwner::class.java.getDeclaredField("mRegistry").apply { isAccessible = true }
            .set(process, LifecycleRegistry(process))
        contentResolver.acquireContentProviderClient("$packageName.lifecycle-process")!!.close()
        super.onCreate()
    }
}
