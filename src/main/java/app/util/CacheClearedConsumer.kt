/*
 * On a successful cache clear, logs how many data files were deleted and resets the
 * needClearCompletedImagesDataCache flag in preferences to false.
 */
package app.util

import app.data.prefs.AppPreferences
import com.mitalix.pbn.App
import io.reactivex.functions.Consumer

internal class CacheClearedConsumer(private val app: App, private val preferences: AppPreferences) : Consumer<Int> {
    override fun accept(deletedImagesCount: Int) {
        logDebug(app, "delete $deletedImagesCount completed images data files from cache")
        preferences.needClearCompletedImagesDataCache = false
    }
}
