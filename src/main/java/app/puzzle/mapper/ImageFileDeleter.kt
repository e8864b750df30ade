/*
 * Deletes the extracted puzzle file of an image row and reports whether a file was removed.
 */
package app.puzzle.mapper

import app.db.image.ImageDb
import com.mitalix.pbn.domain.usecase.DeleteCompletedImageDataCacheUseCase
import io.reactivex.functions.Function
import java.io.File

internal class ImageFileDeleter(private val action: DeleteCompletedImageDataCacheUseCase) :
    Function<ImageDb, Boolean> {
    override fun apply(imageDb: ImageDb): Boolean {
        imageDb.puzzlePath?.let { puzzlePath ->
            val deleted = File(puzzlePath).delete()
            if (deleted) {
                // The path is cleared only after a successful delete, and then the row goes to
                // repo.getImageOrder; a failed delete keeps the path and returns false.
                imageDb.puzzlePath = null
                action.repo.getImageOrder(imageDb)
            }
            return deleted
        }

        // No path was stored, so nothing was deleted.
        return false
    }
}
