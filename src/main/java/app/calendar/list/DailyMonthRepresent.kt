/*
 * Pairs a color resource id with a string resource id; data-class equality compares both.
 */
package app.calendar.list

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

data class DailyMonthRepresent(@ColorRes val colorRes: Int, @StringRes val nameRes: Int)
