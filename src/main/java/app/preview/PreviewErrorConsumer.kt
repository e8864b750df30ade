/*
 * Logs failures of the recent-images subscription made in PreviewGenerator.listenDbUpdates, with
 * the generator as log tag.
 */
package app.preview

import app.util.AppUtils.logError
import io.reactivex.functions.Consumer

/**
 * Errors are only logged.
 */
internal class PreviewErrorConsumer(private val generator: PreviewGenerator) : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(t: Throwable) {
        logError(generator, "observing updated images error", t)
    }
}
