/*
 * View model for the daily screen: it inherits the throttled tap handling and exposes dailyImages,
 * which DailyImagesConsumer fills with calendar items.
 */
package app.home.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.calendar.list.CalendarItem
import com.mitalix.pbn.domain.usecase.ObserveDailyImagesUseCase

class DailyViewModel(
    application: Application,
    val observeDailyImages: ObserveDailyImagesUseCase
) : BaseImageViewModel(application) {

    val dailyImages: MutableLiveData<List<CalendarItem>> = MutableLiveData()

}
