/*
 * Parses a timestamp of the form year-month-day 'T' hour:minute:second plus zone offset into epoch
 * milliseconds through a Calendar.
 */
package app.puzzle.mapper

import io.reactivex.functions.Function
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal object DateParser :
    Function<String, Long> {
    override fun apply(dateString: String): Long {
        val calendar = Calendar.getInstance()

        val simpleDateFormat = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssZZZZZ",
            Locale.getDefault()
        )
        // parse throws ParseException when the text doesn't match the pattern.
        calendar.time = simpleDateFormat.parse(dateString)

        return calendar.timeInMillis
    }
}
