package app.calendar.list

import com.mitalix.pbn.presentation.entity.UiImage
import java.util.Calendar

/**
 * Image metadata enriched with a date so it can be rendered inside the calendar.
 */
class DatedUiImage(
    id: String,
    previewPath: String?,
    version: Long,
    categoryName: String,
    favorite: Boolean,
    unlocked: Boolean,
    seenAsNew: Boolean,
    uniqueColors: Set<Int>?,
    width: Int,

    val date: Calendar?,

    title: String,
    hardType: Boolean,
    hardLevel: Int,
    constColors: Boolean,
    junctionWalls: Boolean

) : UiImage(
    id,
    previewPath,
    version,
    categoryName,
    favorite,
    unlocked,
    seenAsNew,
    uniqueColors,
    width,
    title,
    hardType,
    hardLevel,
    constColors,
    junctionWalls
), CalendarItem {


    override fun resolveLabel(): UiImage.ImageLabel? {
        // The HARD label shows only while the image is hard and still locked; in every other case
        // there is no label.
        return if (hard && !owned) UiImage.ImageLabel.HARD else null
    }

    override fun equals(other: Any?): Boolean {

        // This also returns false for null and for plain UiImage instances.
        if (other !is DatedUiImage) {
            return false
        }

        if (other.date != date) {
            return false
        }

        // The dates match, so the result rests on UiImage's own field comparison.
        return super.equals(other)
    }

    override fun hashCode(): Int {

        var result = super.hashCode()
        // This mixes date into the parent hash, matching the extra field compared in equals.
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
    owned: Boolean,
    finished: Boolean,
    badge: Boolean,
    score: Set<Int>?,
    lastColorIndex: Int,
    dailyDate: Calendar?,
    name: String?,
    hard: Boolean,
    version: Int,
    isHidden: Boolean,
    hasWatermark: Boolean
) = DatedUiImage(
    id = imageId!!, previewPath = previewPath, version = timeModify, categoryName = category!!, favorite = owned,
    unlocked = finished, seenAsNew = badge, uniqueColors = score, width = lastColorIndex, date = dailyDate, title = name!!,
    hardType = hard, hardLevel = version, constColors = isHidden, junctionWalls = hasWatermark
)
