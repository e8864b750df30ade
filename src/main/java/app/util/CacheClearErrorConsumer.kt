package app.util

import com.mitalix.pbn.App
import io.reactivex.functions.Consumer

internal class CacheClearErrorConsumer<T>(private val app: App) : Consumer<T> {
    override fun accept(t: T) {
        // This logs only the message. needClearCompletedImagesDataCache stays set after a failure.
        val exception = t as Throwable
        logInfo(app, "clear completed images cache error: " + exception.message)
    }
}
