/*
 * Converts image rows into Image models, dropping rows whose category is not the database name of
 * any Category value. Bonus and "daily" rows are also dropped while their unlock time is 0.
 * Filtering runs before conversion, and each kept row is copied field by field into a fresh
 * ArrayList in input order.
 */
package app.puzzle.mapper

import app.db.image.ImageDb
import app.image.Image
import com.mitalix.pbn.data.memory.Category
import io.reactivex.functions.Function

internal object CategoryFilter :
    Function<List<ImageDb>, List<Image>> {
    override fun apply(imageEntityList: List<ImageDb>): List<Image> {
        return imageEntityList
            // Bonus and daily images are only kept once they have been unlocked
            .filter { !isBonusCategory(it) && !isDailyCategory(it) || hasUnlockTime(it) }
            .filter { isCategoryId(it) }
            .toImageList()
    }

    private fun isBonusCategory(it: ImageDb) = it.category == Category.BONUS.databaseName
    private fun isDailyCategory(it: ImageDb) = it.category == "daily"
    private fun hasUnlockTime(it: ImageDb) = it.unlockTime != 0L
    /**
     * Example: a "daily" row with unlockTime 7 passes the first filter but is still dropped here
     * unless some Category value has "daily" as its database name.
     */
    private fun isCategoryId(it: ImageDb) = it.category in Category.values().map { value ->
        value.databaseName
    }


    /**
     * A null isCompleted maps to false, and name is passed as both the first and twelfth Image
     * argument.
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
