/*
 * Forwards each emitted UI image list to imagesLiveData with postValue, so it can run off the main
 * thread.
 */
package app.home.viewmodel

import com.mitalix.pbn.presentation.entity.UiImage

class ImagesListConsumer(
        private val viewModel: ImagesByCategoryViewModel
) : io.reactivex.functions.Consumer<List<UiImage>> {

    override fun accept(values: List<UiImage>) {
        viewModel.imagesLiveData.postValue(values)
    }

}
