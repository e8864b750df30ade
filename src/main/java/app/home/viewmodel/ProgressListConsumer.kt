package app.home.viewmodel

import com.mitalix.pbn.presentation.entity.UiImage

class ProgressListConsumer(private val progressViewModel: CategoryViewModel) : m.a.e0.f<List<UiImage>> {

    override fun accept(values: List<UiImage>) {
        // postValue makes this callable from a background thread.
        progressViewModel.images.postValue(values)
    }

}
