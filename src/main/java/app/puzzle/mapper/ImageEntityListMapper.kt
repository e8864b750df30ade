/*
 * Maps a list of nullable image rows one to one onto Image models, keeping their order. A null
 * element fails the is-check and throws ClassCastException, which aborts the whole mapping.
 * Otherwise every field is copied across, a null isCompleted becomes false, and the name is
 * supplied twice.
 */
package app.puzzle.mapper

import app.db.image.ImageDb
import app.image.Image
import io.reactivex.functions.Function

internal object ImageEntityListMapper : Function<List<ImageDb?>, List<Image>> {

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
        }
    }
}
