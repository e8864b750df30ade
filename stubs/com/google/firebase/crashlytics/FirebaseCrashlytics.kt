// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), not served here: reports go to the log only.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun recordException(throwable: Throwable) {
        Log.e(TAG, "non-fatal exception", throwable)
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        /**
         * Firebase's getInstance fails until FirebaseApp is initialized; this one never fails.
         */
        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
