/*
 * Wraps positional parameter values; getFirst reads index 0, and getValue throws
 * NoParameterFoundException for any index past the end.
 */
package app.parameter

import org.koin.core.error.NoParameterFoundException

class ParametersHolder(vararg val values: Any?) {
    fun <T> getFirst(): T {
        return getValue(0)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(index: Int): T {
        if (index >= values.size) {
            throw NoParameterFoundException("Can't get parameter value #$index from $this")
        }
        // The cast is unchecked, so a wrong T surfaces as ClassCastException only where the caller
        // uses the result.
        return values[index] as T
    }
}
