/*
 * Logs the message of a failed completed-images cache clear through logInfo, with the app as log
 * context.
 */
package app.util

import com.mitalix.pbn.App
import io.reactivex.functions.Consumer

internal class CacheClearErrorConsumer(private val app: App) : Consumer<Throwable> {
    override fun accept(exception: Throwable) {
        logInfo(app, "clear completed images cache error: " + exception.message)
    }
}
