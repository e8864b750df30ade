/*
 * Sends image taps from every subclass screen through one throttled stream and turns them into
 * LiveData events. Callers push a UiImage into imageSubject. The subscription made in init routes
 * owned images to nameEvent by id and sends the rest to imageEvent.
 */
package app.home.viewmodel

import android.app.Application
import app.home.viewmodel.base.BaseScreenViewModel
import app.ui.livedata.SingleEventLiveData
import com.mitalix.pbn.presentation.entity.UiImage
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

abstract class BaseImageViewModel(application: Application) : BaseScreenViewModel(application) {

    val imageEvent: SingleEventLiveData<UiImage> = SingleEventLiveData()
    @JvmField
    val nameEvent: SingleEventLiveData<String> = SingleEventLiveData()
    @JvmField
    val selectedEvent: SingleEventLiveData<UiImage> = SingleEventLiveData()

    val imageSubject = PublishSubject.create<UiImage>()

    init {
        // Ignores repeated clicks within a second
        val selectDisposable = imageSubject
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe { image ->
                if (image.owned) {
                    nameEvent.value = image.imageId
                } else {
                    imageEvent.value = image
                }
                // This is set after either branch, so both owned and unowned taps update the
                // selection.
                selectedEvent.value = image
            }
        // The subscription is kept in the inherited disposables container, not in a field of this
        // class.
        disposables.add(selectDisposable)
    }
}
