package app.puzzle.mapper

import app.db.image.ImageDb
import m.a.e0.n_2
import java.io.File

internal class ImageFileDeleter(private val action: DeleteImageAction) :
    n_2<ImageDb, Boolean?> {
    override fun apply(imageDb: ImageDb): Boolean? {
        imageDb.puzzlePath?.let { puzzlePath ->
            val deleted = File(puzzlePath).delete()
            // The stored path is kept if the delete failed.
            if (deleted) {
                imageDb.puzzlePath = null
                action.useCase.repo.updateImage(imageDb)
            }
            return deleted
        }

        // Null means no path was stored, so nothing was deleted.
        return null
    }
}
