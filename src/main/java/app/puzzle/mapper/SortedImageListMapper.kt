/*
 * Maps nullable image rows to Image models and orders them by dailyDate, newest first, through
 * ImageComparator. A null element throws ClassCastException before any sorting happens. The whole
 * list is mapped first, and then sortedWith returns a new list using a stable sort, so rows with
 * equal dates keep their input order.
 */
package app.puzzle.mapper

import app.db.image.ImageDb
import app.image.Image
import io.reactivex.functions.Function

internal object SortedImageListMapper :
    Function<List<ImageDb?>, List<Image>> {
    override fun apply(imageEntityList: List<ImageDb?>): List<Image> {
        return imageEntityList.map { entity ->
            // Only image rows can be turned into an Image
            if (entity !is ImageDb) {
                throw ClassCastException("Unknown any for Image")
            }
            Image(
                entity.name,
                entity.previewPath,
                entity.lastModifiedTimestamp,
                entity.creationTimestamp,
                entity.category,
                entity.type,
                entity.rewardedNeedWatch,
                entity.isCompleted ?: false,
                entity.progress,
                entity.dailyDate,
                entity.unlockTime,
                entity.name,
                entity.isHard,
                entity.version,
                entity.isSpecial,
                entity.hasNoWatermark
            )
        }.sortedWith(ImageComparator())
    }
}
