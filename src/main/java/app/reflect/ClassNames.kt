/*
 * Maps each KClass to its JVM class name, computing the name on the first request and caching it
 * in a concurrent map afterwards.
 */
package app.reflect

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

object ClassNames {

    private val classNameCache: MutableMap<KClass<*>, String> = ConcurrentHashMap()

    fun getClassName(kClass: KClass<*>): String {
        var name = classNameCache[kClass]
        if (name == null) {
            name = kClass.java.name
            classNameCache[kClass] = name
        }
        return name!!
    }
}
