package app.puzzle.mapper

import app.db.image.ImageDb
import app.image.puzzle.Puzzle
import app.unzip.SevenZipUnzipper
import app.util.logDebug
import com.mitalix.pbn.exception.RoomException
import m.a.e0.n_2
import puzzle.format.PuzzleLoader
import java.io.File

internal class ImageLoader(private val action: OpenImageAction) :
    n_2<ImageDb, Puzzle> {

    override fun apply(imageDb: ImageDb): Puzzle {
        val firstOpenedToInt = action.useCase.repo.updateFirstOpened(imageDb.name)
        // A result of zero or less counts as a failed update and stops the load before any
        // extraction.
        if (firstOpenedToInt <= 0) {
            throw RoomException("firstOpened for image: ${imageDb.name} failure completed")
        }
        logDebug(action.useCase,"firstOpened for image: ${imageDb.name} successfully completed")

        val puzzlePath : String? = imageDb.puzzlePath
        val puzzle = when {
            // Not extracted yet: unpack the puzzle data and remember where it went
            puzzlePath.isNullOrEmpty() -> {
                val unzipper = SevenZipUnzipper(action.useCase.context)
                // use closes the stream even when extraction throws.
                val extractedFile = action.useCase.repo.openPuzzleStream(imageDb)
                    .use { inputStream ->
                        unzipper.extractObjectData(inputStream, imageDb.name)
                    }

                // Saving the path lets later opens skip extraction and load the file directly.
                imageDb.puzzlePath = extractedFile.path
                action.useCase.repo.updateImage(imageDb)

                PuzzleLoader.load(extractedFile)
            }
            else -> PuzzleLoader.load(File(puzzlePath))
        }

        // Saved progress indexes are added to the loaded puzzle's completed set.
        imageDb.progress?.let { progress ->
            puzzle.completed.addAll(progress)
        }

        return puzzle
    }
}
