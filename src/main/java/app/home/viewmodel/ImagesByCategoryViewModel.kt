/*
 * Loads the images of one category into imagesLiveData on an IO thread, dropping daily images
 * through ExcludeDailyMapper, and exposes whether the resulting list is empty.
 */
package app.home.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.ui.livedata.SingleEventLiveData
import com.mitalix.pbn.domain.usecase.ObserveImagesByCatUseCase
import com.mitalix.pbn.data.memory.Category
import com.mitalix.pbn.presentation.entity.UiImage
import io.reactivex.schedulers.Schedulers

class ImagesByCategoryViewModel(
        application: Application,
        private val imagesUseCase: ObserveImagesByCatUseCase
) : BaseImageViewModel(application) {

    private var disposable: io.reactivex.disposables.Disposable? = null

    val imagesLiveData = MutableLiveData<List<UiImage>>()
    /**
     * Recomputed each time imagesLiveData changes. It has no value until the first list is posted.
     */
    val isEmptyLiveData: LiveData<Boolean> = Transformations.map(imagesLiveData) {
        it.isEmpty()
    }
    val singleEvent = SingleEventLiveData<Void>()

    fun getImages(category: Category) {
        // Disposing first keeps a single subscription alive, so a stream for an earlier category
        // cannot overwrite the newly requested one.
        disposable?.dispose()
        // Errors are only logged by ErrorCategoryConsumer, and imagesLiveData keeps its previous
        // value.
        disposable = imagesUseCase(category)
            .map(ExcludeDailyMapper)
            .subscribeOn(Schedulers.io())
            .subscribe(ImagesListConsumer(this), ErrorCategoryConsumer(this))
    }

    override fun onCleared() {
        disposable?.dispose()
        super.onCleared()
    }

}
