/*
 * Room type converter that stores a Calendar as a yyyy-MM-dd string in the default locale and
 * reads it back; the time of day is dropped, and null or unparsable input yields null.
 */
package app.db.image

import androidx.room.TypeConverter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CalendarConverter {
    @TypeConverter
    fun toCalendar(date: String?): Calendar? = try {
        Calendar.getInstance().apply { time = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date) }
    } catch (ex: Exception) {
        null
    }

    @TypeConverter
    fun fromCalendar(calendar: Calendar?): String? = try {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar?.time)
    } catch (ex: Exception) {
        null
    }
}
