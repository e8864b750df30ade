/*
 * List entry for a month header; DIFF_CALLBACK matches two headers by their date.
 */
package app.calendar.list

import java.util.Calendar

data class DailyMonthHeader(

    val date: Calendar?
) : CalendarItem
