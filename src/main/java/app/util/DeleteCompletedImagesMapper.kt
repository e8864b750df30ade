package app.util

import app.image.Image
import com.mitalix.pbn.domain.usecase.DeleteCompletedImageDataCacheUseCase
import io.reactivex.functions.Function

internal class DeleteCompletedImagesMapper(private val deleteUseCase: DeleteCompletedImageDataCacheUseCase) : Function<List<Image>, Int> {
    override fun apply(t: List<Image>): Int {
        // This blocks on each deletion in turn and counts only the images whose deletion emitted
        // true.
        return t.filter { deleteUseCase.execute(it.id).blockingGet() }.size
    }
}
