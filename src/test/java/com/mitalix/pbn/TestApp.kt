package com.mitalix.pbn

import org.koin.core.context.stopKoin

/**
 * Robolectric's application for the tests (it picks `Test` + the manifest's application class):
 * Koin's context outlives one test in the sandbox, so each test's App starts it afresh.
 */
class TestApp : App() {
    override fun onCreate() {
        stopKoin()
        super.onCreate()
    }
}
