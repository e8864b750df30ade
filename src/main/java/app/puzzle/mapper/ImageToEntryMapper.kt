/*
 * Converts a single image row into an Image, copying its fields in the order the Image constructor
 * takes them. A null isCompleted becomes false, and the name is passed as both the first and
 * twelfth argument. It is an RxJava Function, so it can go straight to operators that take one.
 */
package app.puzzle.mapper

import app.db.image.ImageDb
import app.image.Image
import io.reactivex.functions.Function

internal object ImageToEntryMapper : Function<ImageDb?, Image> {

    override fun apply(imageEntity: ImageDb): Image {
        // Only image rows can be turned into an Image
        if (imageEntity !is ImageDb) {
            throw ClassCastException("Unknown any for Image")
        }
        return Image(
            imageEntity.name,
            imageEntity.previewPath,
            imageEntity.lastModifiedTimestamp,
            imageEntity.creationTimestamp,
            imageEntity.category,
            imageEntity.type,
            imageEntity.rewardedNeedWatch,
            imageEntity.isCompleted ?: false,
            imageEntity.progress,
            imageEntity.dailyDate,
            imageEntity.unlockTime,
            imageEntity.name,
            imageEntity.isHard,
            imageEntity.version,
            imageEntity.isSpecial,
            imageEntity.hasNoWatermark
        )
    }
}
