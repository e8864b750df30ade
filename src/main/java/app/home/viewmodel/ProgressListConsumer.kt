/*
 * Posts each emitted UI image list to the category view model's images LiveData.
 */
package app.home.viewmodel

import com.mitalix.pbn.presentation.entity.UiImage

class ProgressListConsumer(private val progressViewModel: CategoryViewModel) : io.reactivex.functions.Consumer<List<UiImage>> {

    override fun accept(values: List<UiImage>) {
        progressViewModel.images.postValue(values)
    }

}
