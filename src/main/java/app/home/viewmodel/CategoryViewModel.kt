/*
 * Holds the state for one category screen, plus a top-level helper for the daily bonus check. The
 * view model exposes images and emptyEvent and records the last checked time in lastTime. It owns
 * an optional subscription that onCleared disposes before the base cleanup runs. checkBonusTime
 * reads the bonus timestamp from preferences and writes it there.
 */
package app.home.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.data.prefs.AppPrefs
import app.ui.livedata.SingleEventLiveData
import app.util.AppUtils
import com.mitalix.pbn.data.memory.Category
import com.mitalix.pbn.domain.usecase.GetTimeUseCase
import com.mitalix.pbn.domain.usecase.ObserveImagesByCatUseCase
import com.mitalix.pbn.presentation.entity.UiImage
import io.reactivex.disposables.Disposable

class CategoryViewModel(
    application: Application,
    val observeImagesByCategory: ObserveImagesByCatUseCase,
    val getTimeUseCase: GetTimeUseCase,
    val preferences: AppPrefs,
    val category: Category
) : BaseImageViewModel(application) {

    val images: MutableLiveData<List<UiImage>> = MutableLiveData()
    val emptyEvent: SingleEventLiveData<Void?> = SingleEventLiveData()

    var bonusFlag: Boolean = false
    var lastTime: Long = 0L

    var disposable: Disposable? = null

    override fun onCleared() {
        // This does nothing when no subscription was ever assigned.
        disposable?.dispose()
        super.onCleared()
    }
}

// Stores the first bonus time, or fires the event once the day differs from the last bonus.
fun checkBonusTime(viewModel: CategoryViewModel, time: Long) {
    val lastTimeGotBonus = viewModel.preferences.lastTimeGotBonus
    // lastTime is recorded on every call, even when neither branch runs because the stored bonus
    // is from the same day.
    viewModel.lastTime = time
    if (lastTimeGotBonus == 0L) {
        viewModel.preferences.setLastTimeGotBonus(time)
    } else if (!AppUtils.isSameDay(time, lastTimeGotBonus)) {
        viewModel.emptyEvent.value = null
    }
}
