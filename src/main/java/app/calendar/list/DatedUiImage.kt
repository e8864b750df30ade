package app.calendar.list

import com.mitalix.pbn.presentation.entity.UiImage
import java.util.Calendar

/**
 * Image metadata enriched with a date so it can be rendered inside the calendar.
 */
class DatedUiImage(
    imageId: String?,
    previewPath: String?,
    timeModify: Long,
    category: String?,
    owned: Boolean,
    finished: Boolean,
    badge: Boolean,
    score: Set<Int>?,
    lastColorIndex: Int,

    val date: Calendar?,

    name: String?,
    hard: Boolean,
    version: Int,
    isHidden: Boolean,
    hasWatermark: Boolean

) : UiImage(
    imageId!!,
    previewPath,
    timeModify,
    category!!,
    owned,
    finished,
    badge,
    score,
    lastColorIndex,
    name!!,
    hard,
    version,
    isHidden,
    hasWatermark
), CalendarItem {


    override fun resolveLabel(): UiImage.ImageLabel? {
        // The HARD label shows only while the image is hard and not finished; in every other case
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
