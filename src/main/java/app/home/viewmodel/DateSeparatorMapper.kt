/*
 * Turns a list of DatedUiImage into a flat list for an adapter. A year header and a month header
 * are inserted before an image whenever DifferentDayCheck reports a change in that field from the
 * previous dated image.
 */
package app.home.viewmodel

import app.calendar.list.DailyMonthHeader
import app.calendar.list.DailyYearHeader
import app.calendar.list.DatedUiImage
import com.mitalix.pbn.presentation.viewmodel.DifferentDayCheck
import io.reactivex.functions.Function
import java.util.Calendar

class DateSeparatorMapper<T : Any, R : Any> : Function<T, R> {
    override fun apply(images: T): R {
        val imageList = images as List<DatedUiImage>
        val dayChecker = DifferentDayCheck
        val result = mutableListOf<Any>()
        var lastDate: Calendar? = null
        imageList.forEach { image ->
            val date = image.date
            // Images without a date are dropped and leave lastDate unchanged.
            if (date != null) {
                // The year check runs before the month check, so when both fire the year header
                // comes first.
                if (dayChecker.isDifferentDay(lastDate, date, Calendar.YEAR)) {
                    result.add(DailyYearHeader(date))
                }
                if (dayChecker.isDifferentDay(lastDate, date, Calendar.MONTH)) {
                    result.add(DailyMonthHeader(date))
                }
                result.add(image)
                lastDate = date
            }
        }
        return result as R
    }

    companion object {
        /**
         * Shared instance; apply keeps all its state in locals.
         */
        @JvmField
        val instance = DateSeparatorMapper<Any, Any>()
    }
}
