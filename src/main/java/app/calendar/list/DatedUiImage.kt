/*
 * Adds a nullable Calendar date to a UiImage so the image can sit in the daily list as a
 * CalendarItem. equals and hashCode layer the date onto UiImage's own checks, and DIFF_CALLBACK's
 * content check relies on that equality. The top-level builder maps EntityToImageMapper's argument
 * names onto the constructor and throws if imageId, category or name is null.
 */
package app.calendar.list

import com.mitalix.pbn.presentation.entity.UiImage
import java.util.Calendar

/**
 * Image metadata enriched with a date so it can be rendered inside the calendar.
 */
class DatedUiImage(
    id: String,
    previewPath: String?,
    timestamp: Long,
    categoryName: String,
    rewarded: Boolean,
    owned: Boolean,
    isNew: Boolean,
    colorIndices: Set<Int>?,
    position: Int,

    val date: Calendar?,

    title: String,
    hard: Boolean,
    version: Int,
    special: Boolean,
    bonus: Boolean

) : UiImage(
    id,
    previewPath,
    timestamp,
    categoryName,
    rewarded,
    owned,
    isNew,
    colorIndices,
    position,
    title,
    hard,
    version,
    special,
    bonus
), CalendarItem {


    override fun resolveLabel(): UiImage.ImageLabel? {
        // A hard image shows the HARD label only until it is owned.
        return if (hard && !owned) UiImage.ImageLabel.HARD else null
    }

    override fun equals(other: Any?): Boolean {

        if (other !is DatedUiImage) {
            return false
        }

        // Calendar equality compares the instant and calendar settings such as the time zone, so
        // the same day at another time is unequal.
        if (other.date != date) {
            return false
        }

        return super.equals(other)
    }

    override fun hashCode(): Int {

        var result = super.hashCode()
        // A null date adds 0, which matches equals, where two null dates are equal.
        result = 31 * result + (date?.hashCode() ?: 0)

        return result
    }
}

/**
 * Builds a DatedUiImage in the form EntityToImageMapper calls it, by the names of what each value is.
 */
fun DatedUiImage(
    imageId: String?,
    previewPath: String?,
    timeModify: Long,
    category: String?,
    rewarded: Boolean,
    finished: Boolean,
    badge: Boolean,
    progress: Set<Int>?,
    position: Int,
    dailyDate: Calendar?,
    name: String?,
    hard: Boolean,
    version: Int,
    isSpecial: Boolean,
    hasNoWatermark: Boolean
) = DatedUiImage(
    id = imageId!!, previewPath = previewPath, timestamp = timeModify, categoryName = category!!, rewarded = rewarded,
    owned = finished, isNew = badge, colorIndices = progress, position = position, date = dailyDate, title = name!!,
    hard = hard, version = version, special = isSpecial, bonus = hasNoWatermark
)
