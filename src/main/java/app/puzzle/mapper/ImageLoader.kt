/*
 * Opens the puzzle for an image row. It requires repo.countImagesSince for the image name to be
 * positive, and otherwise throws RoomException. It then loads the puzzle from the stored path;
 * when there is no path, it first extracts the puzzle data from the image stream with
 * SevenZipUnzipper and hands the updated row to the repository. Saved progress indexes are finally
 * added to the puzzle's completed set.
 */
package app.puzzle.mapper

import app.db.image.ImageDb
import com.mitalix.pbn.domain.usecase.GetPuzzleCase
import app.image.puzzle.Puzzle
import app.unzip.SevenZipUnzipper
import app.util.logDebug
import com.mitalix.pbn.exception.RoomException
import io.reactivex.functions.Function
import puzzle.format.PuzzleLoader
import java.io.File

internal class ImageLoader(private val action: GetPuzzleCase) :
    Function<ImageDb, Puzzle> {

    override fun apply(imageDb: ImageDb): Puzzle {
        val firstOpenedToInt = action.repo.countImagesSince(imageDb.name)
        if (firstOpenedToInt <= 0) {
            throw RoomException("firstOpened for image: ${imageDb.name} failure completed")
        }
        logDebug(action,"firstOpened for image: ${imageDb.name} successfully completed")

        val puzzlePath : String? = imageDb.puzzlePath
        val puzzle = when {
            // Not extracted yet: unpack the puzzle data and remember where it went
            puzzlePath.isNullOrEmpty() -> {
                val unzipper = SevenZipUnzipper(action.context)
                val extractedFile = action.repo.openImageStream(imageDb)
                    .use { inputStream ->
                        unzipper.extractObjectData(inputStream, imageDb.name)
                    }

                // The row holds the new path before repo.getImageOrder receives it.
                imageDb.puzzlePath = extractedFile.path
                action.repo.getImageOrder(imageDb)

                PuzzleLoader.load(extractedFile)
            }
            else -> PuzzleLoader.load(File(puzzlePath))
        }

        imageDb.progress?.let { progress ->
            puzzle.completed.addAll(progress)
        }

        return puzzle
    }
}
