/*
 * Turns a list of image rows into Image models, keeping only rows with a nonzero unlock time whose
 * category equals the database name of some Category value. The rows pass three filters in order.
 * The converter at the end then copies each survivor field by field into a new ArrayList, in input
 * order.
 */
package app.puzzle.mapper

import app.db.image.ImageDb
import app.image.Image
import com.mitalix.pbn.data.memory.Category
import io.reactivex.functions.Function

internal object BonusCategoryFilter :
    Function<List<ImageDb>, List<Image>> {
    override fun apply(imageEntityList: List<ImageDb>): List<Image> {
        // Example: a bonus row with unlockTime 0 is dropped, while the same row with unlockTime 5
        // is kept.
        return imageEntityList
            .filter { !isBonusCategory(it) && !isDailyCategory(it) || hasUnlockTime(it) }
            // Only images that have been unlocked
            .filter { hasUnlockTime(it) }
            .filter { isCategoryId(it) }
            .toImageList()
    }

    private fun isBonusCategory(it: ImageDb) = it.category == Category.BONUS.databaseName
    private fun isDailyCategory(it: ImageDb) = it.category == "daily"
    private fun hasUnlockTime(it: ImageDb) = it.unlockTime != 0L
    /**
     * The list of Category database names is rebuilt on every call, so a row with category "daily"
     * passes only if some Category value has that database name.
     */
    private fun isCategoryId(it: ImageDb) = it.category in Category.values().map { value ->
        value.databaseName
    }


    /**
     * A null isCompleted becomes false, and the name fills both the first and twelfth Image
     * arguments.
     */
    private fun Iterable<ImageDb>.toImageList(): ArrayList<Image> = mapTo(ArrayList()) {
        Image(
            it.name,
            it.previewPath,
            it.lastModifiedTimestamp,
            it.creationTimestamp,
            it.category,
            it.type,
            it.rewardedNeedWatch,
            it.isCompleted ?: false,
            it.progress,
            it.dailyDate,
            it.unlockTime,
            it.name,
            it.isHard,
            it.version,
            it.isSpecial,
            it.hasNoWatermark
        )
    }
}
