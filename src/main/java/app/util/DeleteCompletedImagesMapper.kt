package app.util

import app.image.Image
import com.mitalix.pbn.domain.usecase.DeleteCompletedImageDataCacheUseCase
import io.reactivex.functions.Function

internal class DeleteCompletedImagesMapper<T : Any, R>(private val deleteUseCase: DeleteCompletedImageDataCacheUseCase) : Function<T,R> {
    override fun apply(t: T): R {
        // This blocks on each deletion in turn and counts only the images whose deletion emitted
        // true. The input must be a List of Image.
        val deletedImagesCount = (t as List<Image>).filter { deleteUseCase.execute(it.id).blockingGet() }.size
        return deletedImagesCount as R
    }
}
