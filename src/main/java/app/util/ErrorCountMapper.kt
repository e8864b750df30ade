/*
 * Turns every Throwable into -1, and the companion instance lets callers share one mapper.
 */
package app.util

import io.reactivex.functions.Function

internal class ErrorCountMapper : Function<Throwable, Int> {
    companion object {
        internal val instance = ErrorCountMapper()
    }

    override fun apply(t: Throwable): Int {
        return -1
    }
}
