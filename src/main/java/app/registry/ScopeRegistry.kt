package app.registry

import app.scope.ScopeDefinition
import org.koin.core.scope.Scope
import java.util.concurrent.ConcurrentHashMap

// registry of scope definitions and scopes
class ScopeRegistry() {
    /**
     * ConcurrentHashMap rejects null keys and null values.
     */
    val scopeDefinitions = ConcurrentHashMap<String, ScopeDefinition>()
    val scopes = ConcurrentHashMap<String, Scope>()
}
