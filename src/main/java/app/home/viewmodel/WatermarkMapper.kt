/*
 * Converts a list of Image records to UiImage items, passing position 0 and the inverse of
 * removeWatermark as the third argument to UiImage.create.
 */
package app.home.viewmodel

import app.image.Image
import com.mitalix.pbn.presentation.entity.UiImage
import io.reactivex.functions.Function

class WatermarkMapper<T : Any, R>(
    private val removeWatermark: Boolean
) : Function<T, R> {

    override fun apply(dbImages: T): R {
        val images = dbImages as List<Image>
        return images
            .map { UiImage.create(it, 0, !removeWatermark) }
                as R
    }
}
