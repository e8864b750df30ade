/*
 * Maps a list of ImageDb or Image records to DatedUiImage items one for one, keeping their order.
 * Both record types get the same field mapping, with rewarded always false and position always 0.
 * Any other element type throws ClassCastException, which fails the whole list.
 */
package app.home.viewmodel

import app.calendar.list.DatedUiImage
import app.db.image.ImageDb
import app.image.Image
import com.mitalix.pbn.presentation.entity.UiImage
import io.reactivex.functions.Function

class EntityToImageMapper<T : Any, R : Any> : Function<T, R> {
    override fun apply(entities: T): R {
        val list = entities as List<Any>
        // An item gets the badge when it was created less than UiImage.NEW_WINDOW_MS before now
        // and has no progress. A null progress counts as none, because isEmpty() != false is true
        // for both null and empty. For ImageDb, a null isCompleted becomes false. The clock is
        // read separately for each element, so items in one list can be compared against slightly
        // different times.
        val result = list.map { element ->
            when (element) {
                is ImageDb -> DatedUiImage(
                    imageId = element.name,
                    previewPath = element.previewPath,
                    timeModify = element.lastModifiedTimestamp,
                    category = element.category,
                    rewarded = false,
                    finished = element.isCompleted ?: false,
                    badge = element.creationTimestamp + UiImage.NEW_WINDOW_MS > System.currentTimeMillis() &&
                            (element.progress?.isEmpty() != false),
                    progress = element.progress,
                    position = 0,
                    dailyDate = element.dailyDate,
                    name = element.name,
                    hard = element.isHard,
                    version = element.version,
                    isSpecial = element.isSpecial,
                    hasNoWatermark = element.hasNoWatermark
                )
                is Image -> DatedUiImage(
                    imageId = element.id,
                    previewPath = element.previewPath,
                    timeModify = element.lastModifiedTimestamp,
                    category = element.category,
                    rewarded = false,
                    finished = element.isCompleted,
                    badge = element.creationTimestamp + UiImage.NEW_WINDOW_MS > System.currentTimeMillis() &&
                            (element.progress?.isEmpty() != false),
                    progress = element.progress,
                    position = 0,
                    dailyDate = element.dailyDate,
                    name = element.name,
                    hard = element.isHard,
                    version = element.version,
                    isSpecial = element.isSpecial,
                    hasNoWatermark = element.hasNoWatermark
                )
                else -> throw ClassCastException("Not impl for ${element.javaClass.name}")
            }
        }
        return result as R
    }

    companion object {
        /**
         * Holds no state, so one shared instance can serve every stream.
         */
        @JvmField
        val instance = EntityToImageMapper<Any, Any>()
    }
}
