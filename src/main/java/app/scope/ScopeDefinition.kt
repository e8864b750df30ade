/*
 * Describes a scope by its qualifier and a set of bean definitions; equality and hashing use only
 * the qualifier.
 */
package app.scope

import app.qualifier.Qualifier
import org.koin.core.definition.BeanDefinition

// scope for a given named Qualifier
class ScopeDefinition {
    // Scope name qualifier
    var qualifier: Qualifier? = null

    // definitions
    var definitions: HashSet<BeanDefinition<*>>? = null
    /**
     * Two instances whose qualifiers are both null compare equal, and their definition sets are
     * never compared.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else if ((other is ScopeDefinition) && qualifier == other.qualifier) {
            true
        } else false
    }

    override fun hashCode(): Int {
        return qualifier?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ScopeDefinition(qualifier=$qualifier)"
    }
}
