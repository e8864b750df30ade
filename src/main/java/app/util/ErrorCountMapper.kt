package app.util

import io.reactivex.functions.Function

internal class ErrorCountMapper<T : Any, R> : Function<T, R> {
    companion object {
        internal val instance = ErrorCountMapper<Throwable, Int>()
    }

    override fun apply(t: T): R {
        val exception = t as Throwable
        // Every error maps to -1, which no real count reaches, because filter sizes are never
        // negative.
        return -1 as R
    }
}
