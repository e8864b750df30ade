/*
 * Subscribes once, at construction, to the ImagesWorkUseCase stream. It maps the stream to UI
 * images on an IO thread and posts only those whose owned flag equals filterFlag to
 * myWorksLiveData.
 */
package app.home.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.image.Image
import app.util.AppUtils
import com.mitalix.pbn.domain.usecase.ImagesWorkUseCase
import com.mitalix.pbn.presentation.entity.UiImage
import io.reactivex.schedulers.Schedulers

class MyWorksViewModel(
        application: Application,
        iwuc: ImagesWorkUseCase,
        private val filterFlag: Boolean
) : BaseImageViewModel(application) {

    val myWorksLiveData = MutableLiveData<List<UiImage>>()

    init {
        // The subscription goes into the disposables inherited from BaseImageViewModel. Errors are
        // only logged, so myWorksLiveData keeps its previous value.
        iwuc.run().map(MyWorksMapper)
                .subscribeOn(Schedulers.io()).subscribe({ images ->
                    val works = images.filter { it.owned == filterFlag }
                    myWorksLiveData.postValue(works)
                }, { e -> AppUtils.logError(this, "Can't download my works: ", e) })
                .let { disposables.add(it) }
    }

    object MyWorksMapper : io.reactivex.functions.Function<List<Image>, List<UiImage>> {

        override fun apply(values: List<Image>): List<UiImage> {
            val works = mutableListOf<UiImage>()
            for ((pos, value) in values.withIndex()) {
                // Positions are 1-based and follow input order, so three images get 1, 2 and 3.
                // The third argument turns off rewarding, and isNew is forced to false on every
                // item.
                val uiValue = UiImage.create(value, pos + 1, false)
                uiValue.isNew = false
                works.add(uiValue)
            }
            return works
        }
    }

}
