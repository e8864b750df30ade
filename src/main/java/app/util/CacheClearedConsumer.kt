package app.util

import app.data.prefs.AppPreferences
import com.mitalix.pbn.App
import io.reactivex.functions.Consumer

internal class CacheClearedConsumer<T>(private val app: App, private val preferences: AppPreferences) : Consumer<T> {
    override fun accept(t: T) {
        val deletedImagesCount = t as Int

        logDebug(app, "delete $deletedImagesCount completed images data files from cache")
        // The flag is cleared only here, on success. The error consumer leaves it set.
        preferences.needClearCompletedImagesDataCache = false
    }
}
