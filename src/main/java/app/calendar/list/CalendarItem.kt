/*
 * Gives the daily-list adapter one DiffUtil callback for every entry kind. Images are matched by
 * imageId, and month and year headers are matched by date. Entries of different classes always
 * count as different items with different contents.
 */
package app.calendar.list

import androidx.recyclerview.widget.DiffUtil

/**
 * Common contract of the items shown in the daily list.
 * [DIFF_CALLBACK] compares items of the same class by their key and by equality.
 */
interface CalendarItem {

    companion object ItemCallbacks {

        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CalendarItem>() {

            override fun areItemsTheSame(oldItem: CalendarItem, newItem: CalendarItem): Boolean {

                // Checked first so the casts below cannot fail. An image and a header never match,
                // even when their keys coincide.
                if (oldItem::class.java != newItem::class.java) {
                    return false
                }

                return when (oldItem) {
                    is DatedUiImage -> {
                        val first = oldItem
                        val second = newItem as DatedUiImage

                        first.imageId == second.imageId
                    }

                    is DailyMonthHeader -> {
                        val first = oldItem
                        val second = newItem as DailyMonthHeader

                        first.date == second.date
                    }

                    is DailyYearHeader -> {
                        val first = oldItem
                        val second = newItem as DailyYearHeader

                        first.date == second.date
                    }

                    else -> {
                        // Reached only by a CalendarItem class other than these three. A new item
                        // type must be added here and in areContentsTheSame, or diffing throws.
                        throw IllegalStateException("Different types of dailable")
                    }
                }
            }

            override fun areContentsTheSame(oldItem: CalendarItem, newItem: CalendarItem): Boolean {

                if (oldItem::class.java != newItem::class.java) {
                    return false
                }

                return when (oldItem) {
                    is DatedUiImage -> {
                        // DatedUiImage equality checks its date before UiImage's own fields, so a
                        // moved date counts as changed content.
                        oldItem == newItem
                    }

                    is DailyMonthHeader -> {
                        oldItem == newItem
                    }

                    is DailyYearHeader -> {
                        oldItem == newItem
                    }

                    else -> {
                        throw IllegalStateException("Different types of dailable")
                    }
                }
            }
        }
    }
}
