package app.scope

// Scope identifier for a given Scope instance
class ScopeQualifier {

    /**
     * Every instance equals every other and hashes to 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ScopeQualifier
    }

    override fun hashCode(): Int {
        return 0
    }

    override fun toString(): String {
        return "Scope['null']"
    }
}
