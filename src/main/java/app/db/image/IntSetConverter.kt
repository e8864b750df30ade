/*
 * Room type converter that stores a set of ints as a Gson JSON array string and reads it back,
 * keeping null as null.
 */
package app.db.image

import androidx.room.TypeConverter
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson

class IntSetConverter {
    @TypeConverter
    fun toIntSet(json: String?): Set<Int>? = if (json != null)
        Gson().fromJson<Set<Int>>(json) else null

    @TypeConverter
    fun writeJson(set: Set<Int>?): String? = if (set != null) Gson().toJson(set) else null
}
