/*
 * Turns an image row into a CompletableSource that passes the image name, the current time in
 * milliseconds and the flag true to updateImageState.
 */
package app.puzzle.mapper

import app.db.image.ImageDb
import com.mitalix.pbn.domain.usecase.UpdateNeedGeneratePreviewUseCase
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class PreviewTimestampMapper(private val action: UpdateNeedGeneratePreviewUseCase) :
    Function<ImageDb, CompletableSource> {

    override fun apply(imageDb: ImageDb): CompletableSource {
        return action.imageRepository.updateImageState(
            imageDb.name, System.currentTimeMillis(),
            true
        )
    }
}
