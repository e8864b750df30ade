/*
 * Success callback that casts each emitted value to a UiImage list and posts it to hardImages, so
 * it may run off the main thread.
 */
package app.home.viewmodel

import com.mitalix.pbn.presentation.entity.UiImage
import io.reactivex.functions.Consumer

class HardImagesConsumer<T>(
    private val hardViewModel: HardImagesViewModel
) : Consumer<T> {

    override fun accept(item: T) {
        val items = item as List<UiImage>
        hardViewModel.hardImages.postValue(items)
    }
}
