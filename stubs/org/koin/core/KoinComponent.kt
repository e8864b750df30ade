// Stand-in: the Koin 2.1 names org.koin.core.KoinComponent and org.koin.core.inject, which the served
// Koin 2.2.3 holds under org.koin.core.component; they hand on to it.
package org.koin.core

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

typealias KoinComponent = org.koin.core.component.KoinComponent

inline fun <reified T : Any> KoinComponent.inject(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): Lazy<T> = lazy { getKoin().get<T>(qualifier, parameters) }
