package app.puzzle.mapper

/**
 * An empty indexes set tells the mapper to clear saved progress.
 */
data class UpdateProgressParam(
    val imageId: String?,
    val indexes: MutableSet<Int>,
    val isCompleted: Boolean
)
