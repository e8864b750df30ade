package app.ui.base

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit
import androidx.preference.PreferenceManager

abstract class VersionedPreferences(context: Context, val version : Int, prefName : String?, private : Boolean) {

    val preferences : SharedPreferences

    init {
        // Private or named opens the named file; the default file is used only when neither
        // private nor named.
        preferences = if(private) context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        else if(prefName != null) context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        else PreferenceManager.getDefaultSharedPreferences(context)

        val currentVersion : Int = preferences.getInt("currentVersion", -1)

        if(currentVersion != version){
            // Runs before the new version is written and gets the stored value (-1 on first run);
            // if it throws, the old version stays stored.
            onVersionChanged(context, currentVersion)
            preferences.putValue("currentVersion", version)
        }
    }

    open fun onVersionChanged(context: Context, newVersion: Int){

    }

    fun SharedPreferences.putValue(key: String, value: Any){
        when (value) {
            is String -> edit{ putString(key, value) }
            is Int -> edit{ putInt(key, value) }
            is Boolean -> edit{ putBoolean(key, value) }
            is Float -> edit{ putFloat(key, value) }
            is Long -> edit{ putLong(key, value) }
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
    }

}
