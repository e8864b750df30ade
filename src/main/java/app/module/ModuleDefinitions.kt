/*
 * Holds a module's createdAtStart and overrideExisting flags together with mutable lists that
 * collect its bean definitions and scope qualifiers.
 */
package app.module

import app.scope.ScopeQualifier
import org.koin.core.definition.BeanDefinition

internal class ModuleDefinitions(
    val createdAtStart: Boolean,
    val overrideExisting: Boolean
) {
    val definitions = arrayListOf<BeanDefinition<*>>()
    val scopes = arrayListOf<ScopeQualifier>()
}
