/*
 * Shared RGBA colors; the default and highlight colors alias one white array.
 */
package app.render

object Colors {
    val white = floatArrayOf(1f,1f,1f,1f)
    val black = floatArrayOf(0f,0f,0f,1f)

    val defaultColor = white
    val highlightColor = defaultColor
}
