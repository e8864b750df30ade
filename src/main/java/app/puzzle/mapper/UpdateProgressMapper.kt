/*
 * Builds a CompletableSource that stores an image's new progress set, the current time and the
 * param's completion flag through updateImageDetails.
 */
package app.puzzle.mapper

import app.db.image.ImageDb
import com.mitalix.pbn.domain.usecase.UpdateProgressUseCase
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class UpdateProgressMapper(
    private val action: UpdateProgressUseCase,
    private val param: UpdateProgressParam
) :
    Function<ImageDb, CompletableSource> {

    override fun apply(imageDb: ImageDb): CompletableSource {
        return action.imageRepository.updateImageDetails(
            imageDb.name,
            // Empty indexes reset the progress, otherwise they are added to it
            (imageDb.progress ?: mutableSetOf<Int>()).toMutableSet().apply {
                // Example: stored {1,2} with indexes {2,5} gives {1,2,5}, and empty indexes give
                // {}. The toMutableSet copy leaves the row's own set untouched.
                if (param.indexes.isEmpty()) {
                    clear()
                } else {
                    addAll(param.indexes)
                }
            },
            System.currentTimeMillis(),
            param.isCompleted
        )
    }
}
