/*
 * Lets a subclass's function be called through invoke, through execute, or through run with a null
 * key.
 */
package app.puzzle.mapper

abstract class Invoker<K, T> {

    abstract val function: (K?) -> T

    operator fun invoke(key: K? = null): T = function.invoke(key)

    fun execute(key: K? = null): T = invoke(key)

    fun run(): T = invoke()
}
