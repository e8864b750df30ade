/*
 * Holds one shared instance of each of the two preview renderers.
 */
package puzzle.format

import app.preview.FlatPreviewRenderer
import app.preview.ShaderPreviewRenderer

object PuzzleFormats {
    val colorMode = FlatPreviewRenderer()
    val textureMode = ShaderPreviewRenderer()
}
