/*
 * Carries the progress indexes to add, the completion flag and an optional image id.
 */
package app.puzzle.mapper

data class UpdateProgressParam(
    val imageId: String?,
    val indexes: Set<Int>,
    val isCompleted: Boolean
)
