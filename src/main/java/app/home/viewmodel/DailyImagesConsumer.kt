/*
 * Success callback that casts each emitted value to a CalendarItem list and posts it to
 * dailyImages, so it may run off the main thread.
 */
package app.home.viewmodel

import app.calendar.list.CalendarItem
import io.reactivex.functions.Consumer

class DailyImagesConsumer<T>(
    private val dailyViewModel: DailyViewModel
) : Consumer<T> {

    override fun accept(item: T) {
        val items = item as List<CalendarItem>
        dailyViewModel.dailyImages.postValue(items)
    }
}
