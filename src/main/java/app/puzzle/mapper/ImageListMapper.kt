/*
 * Converts a list of nullable image rows into Image models in the same order. Any null entry
 * throws ClassCastException and ends the mapping. Each other row is copied field by field, with a
 * missing isCompleted read as false and the name used for both the first and twelfth argument.
 */
package app.puzzle.mapper

import app.db.image.ImageDb
import app.image.Image
import io.reactivex.functions.Function

internal object ImageListMapper : Function<List<ImageDb?>, List<Image>> {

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
