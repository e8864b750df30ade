// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (firebase-config is not served here).
// It keeps the settings and the defaults the app sets, answers reads from those defaults, and a
// fetch finds nothing new, as there is no config server to reach.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {

    private val defaults = HashMap<String, String>()

    private var settings = FirebaseRemoteConfigSettings.Builder().build()

    /**
     * The settings are kept, but nothing here reads them, so the minimum fetch interval has no
     * effect.
     */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        synchronized(this.defaults) {
            this.defaults.clear()
            defaults.forEach { (key, value) -> this.defaults[key] = value.toString() }
        }
        return Tasks.forResult(null)
    }

    /** Completes with false: no fetched values were activated. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    fun getBoolean(key: String): Boolean = value(key)?.trim()?.lowercase() in TRUE_VALUES

    fun getLong(key: String): Long = value(key)?.trim()?.toLongOrNull() ?: 0L

    private fun value(key: String): String? = synchronized(defaults) { defaults[key] }

    companion object {
        private val TRUE_VALUES = setOf("1", "true", "t", "yes", "y", "on")

        private val sharedInstance by lazy { FirebaseRemoteConfig() }

        /**
         * Unlike Firebase's getInstance, this needs no initialized FirebaseApp.
         */
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = sharedInstance
    }
}
