package app.calendar.list

import java.util.Calendar

/**
 * List header for a year.
 */
data class DailyYearHeader(

    val date: Calendar?
) : CalendarItem
