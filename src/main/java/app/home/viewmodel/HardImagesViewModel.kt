/*
 * Feeds the hard images screen. startObserve subscribes to the use case on the io scheduler and
 * maps the images through HideRewardedMapper with the noAds flag. HardImagesConsumer then posts
 * the results into hardImages, and HardImagesErrorHandler logs any failure.
 */
package app.home.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.mitalix.pbn.domain.usecase.ObserveHardImagesUseCase
import com.mitalix.pbn.presentation.entity.UiImage
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HardImagesViewModel(
    application: Application,
    private val observeHardImages: ObserveHardImagesUseCase
) : BaseImageViewModel(application) {

    val hardImages: MutableLiveData<List<UiImage>> = MutableLiveData()

    private var disposable: Disposable? = null

    /**
     * Replaces the running subscription; rewarded pictures are hidden for no-ads buyers.
     */
    fun startObserve(noAds: Boolean) {
        // Disposing first means a repeated call, for example after the noAds flag changes, leaves
        // only one stream feeding hardImages.
        disposable?.dispose()
        disposable = observeHardImages()
            .map(HideRewardedMapper(noAds))
            .subscribeOn(Schedulers.io())
            .subscribe(HardImagesConsumer(this), HardImagesErrorHandler(this))
    }

    override fun onCleared() {
        disposable?.dispose()
        super.onCleared()
    }
}
