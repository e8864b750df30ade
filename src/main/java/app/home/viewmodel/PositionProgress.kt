/*
 * Pairs a list index with a progress value; toString prints the name PositionProgressHolder.
 */
package app.home.viewmodel

data class PositionProgress(
    val index: Int,
    val progress: Float
) {
    override fun toString(): String = "PositionProgressHolder(index=$index, progress=$progress)"
}
