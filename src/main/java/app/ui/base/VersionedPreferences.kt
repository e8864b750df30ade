/*
 * Wraps a SharedPreferences file that carries a stored version number. On construction it chooses
 * the file and compares the stored "currentVersion" with the given version. On a mismatch it calls
 * onVersionChanged before saving the new version, so subclasses can migrate data. Typed put and
 * get helpers pick the SharedPreferences call from the runtime type of the value or default.
 */
package app.ui.base

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit
import androidx.preference.PreferenceManager

abstract class VersionedPreferences(context: Context, val version : Int, prefName : String?, private : Boolean) {

    val preferences : SharedPreferences

    init {
        preferences = if(private) context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        else if(prefName != null) context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        else PreferenceManager.getDefaultSharedPreferences(context)

        // -1 marks a file with no stored version, so a fresh file triggers onVersionChanged unless
        // version itself is -1.
        val currentVersion : Int = preferences.getInt("currentVersion", -1)

        if(currentVersion != version){
            // The argument passed is the previously stored version (or -1), not the new one.
            onVersionChanged(context, currentVersion)
            putValue(preferences, "currentVersion", version)
        }
    }

    open fun onVersionChanged(context: Context, newVersion: Int){

    }

    fun putValue(prefs: SharedPreferences, key: String, value: Any?) = with(prefs) {
        // The String? branch also matches null, writing putString(key, null), which
        // SharedPreferences treats as removing the key. Each edit block applies its change
        // asynchronously.
        when (value) {
            is String? -> edit{ putString(key, value) }
            is Int -> edit{ putInt(key, value) }
            is Boolean -> edit{ putBoolean(key, value) }
            is Float -> edit{ putFloat(key, value) }
            is Long -> edit{ putLong(key, value) }
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
    }

    fun putValue(prefName: String, value: Any) = putValue(preferences, prefName, value)

    operator fun set(key: String, value: Any) = putValue(preferences, key, value)

    fun SharedPreferences.set(key: String, value: Any) = putValue(this, key, value)

    fun <T> get(key: String, default: T): T = preferences.get(key, default)

    @Suppress("UNCHECKED_CAST")
    fun <T> SharedPreferences.get(key: String, default: T): T = when (default) {
        is String -> getString(key, default)
        is Int -> getInt(key, default)
        is Boolean -> getBoolean(key, default)
        is Float -> getFloat(key, default)
        is Long -> getLong(key, default)
        else -> throw UnsupportedOperationException("Not yet implemented")
    } as T

    fun readBoolean(default: Boolean, key: String) = preferences.getBoolean(key, default)

    fun readInt(default: Int, key: String) = preferences.getInt(key, default)

    fun readLong(default: Long, key: String) = preferences.getLong(key, default)

}
