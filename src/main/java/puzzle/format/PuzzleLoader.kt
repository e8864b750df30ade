/*
 * Opens a puzzle data file, reads a leading float as its format version and passes the same reader
 * to the matching puzzle class. A texture path goes along only if texture.jpg exists beside the
 * file. The stream closes whether parsing succeeds or throws.
 */
package puzzle.format

import app.image.puzzle.Puzzle
import app.image.puzzle.Puzzle13Data
import app.image.puzzle.PuzzleData
import com.mitalix.pbn.exception.NotSupportFormatException
import java.io.File

object PuzzleLoader {
    fun load(puzzleData: File): Puzzle {
        val reader = BinaryReader(puzzleData)
        // Texture image is optional and sits next to the data file
        var texture: String? = puzzleData.parent + "/texture.jpg"
        texture = if (File(texture).exists()) texture else null
        return try {
            // Only the exact float values 1 and 1.3 match a known format.
            when (val version = reader.readFloat()) {
                1f -> PuzzleData(reader, texture)
                1.3f -> Puzzle13Data(reader, texture)
                else -> throw NotSupportFormatException(
                    "Not support format data with version $version, for create puzzle"
                )
            }
        } finally {
            reader.buffer.clear()
            reader.input.close()
        }
    }
}
