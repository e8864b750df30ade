package app.preview

import app.util.AppUtils.logError
import io.reactivex.functions.Consumer

/**
 * Errors are only logged. The cast throws ClassCastException if T is not a Throwable.
 */
internal class PreviewErrorConsumer<T>(private val generator: PreviewGenerator) : Consumer<T> {
    @Throws(Exception::class)
    override fun accept(t: T) {
        logError(generator, "observing updated images error", t as Throwable)
    }
}
