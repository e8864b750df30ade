/*
 * Holds one image row for a RecyclerView gallery, built by create from either an ImageDb or an
 * Image record. The factory turns the raw record fields into display flags such as rewarded, owned
 * and isNew. resolveLabel picks at most one badge from those flags. equals, hashCode and
 * DIFF_CALLBACK together let DiffUtil match rows by imageId and redraw a row only when its
 * compared fields change.
 */
package com.mitalix.pbn.presentation.entity

import androidx.recyclerview.widget.DiffUtil
import app.db.image.ImageDb
import app.image.Image
import com.mitalix.pbn.data.memory.Category

open class UiImage(
        val imageId: String,
        val path: String?,
        val timestamp: Long,
        val category: String,
        val rewarded: Boolean,
        val owned: Boolean,
        var isNew: Boolean,
        val colorIndices: Set<Int>?,
        val position: Int,
        val title: String,
        val hard: Boolean,
        val version: Int,
        val special: Boolean,
        val bonus: Boolean
) {

    /**
     * The first matching branch wins, so a bonus-category image is always BONUS even if new, and
     * an image that is both new and hard is NEW. HARD and SPECIAL only show while the image is not
     * owned.
     */
    open fun resolveLabel(): ImageLabel? {
        return when {
            category == Category.BONUS.databaseName -> ImageLabel.BONUS
            isNew -> ImageLabel.NEW
            hard && !owned -> ImageLabel.HARD
            (category == Category.SPECIAL.databaseName || special) && !owned -> ImageLabel.SPECIAL
            else -> null
        }
    }

    // title, hard, special and bonus are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means an instance of a subclass of this open class never equals a
        // plain UiImage, even with identical fields.
        if (javaClass != other?.javaClass) return false

        other as UiImage

        if (imageId != other.imageId) return false
        if (path != other.path) return false
        if (timestamp != other.timestamp) return false
        if (category != other.category) return false
        if (rewarded != other.rewarded) return false
        if (owned != other.owned) return false
        if (isNew != other.isNew) return false
        if (colorIndices != other.colorIndices) return false
        if (position != other.position) return false
        if (version != other.version) return false

        return true
    }

    /**
     * Combines exactly the fields that equals compares, so equal objects get equal hashes; a null
     * path or colorIndices adds 0.
     */
    override fun hashCode(): Int {
        var result = imageId.hashCode()
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + rewarded.hashCode()
        result = 31 * result + owned.hashCode()
        result = 31 * result + isNew.hashCode()
        result = 31 * result + (colorIndices?.hashCode() ?: 0)
        result = 31 * result + position
        result = 31 * result + version
        return result
    }

    enum class ImageLabel {
        NEW, HARD, SPECIAL, BONUS
    }

    companion object {
        /**
         * Rows count as the same item when imageId matches. Their contents count as unchanged only
         * when equals holds and version matches too.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<UiImage>() {
            override fun areItemsTheSame(oldItem: UiImage, newItem: UiImage): Boolean {
                return oldItem.imageId == newItem.imageId
            }

            override fun areContentsTheSame(oldItem: UiImage, newItem: UiImage): Boolean {
                return oldItem == newItem && oldItem.version == newItem.version
            }
        }

        /**
         * This is 172,800,000 ms, which fits in an Int and is widened when added to the Long
         * creation timestamp.
         */
        const val NEW_WINDOW_MS = 1000 * 60 * 60 * 48  //48 hours

        /**
         * Any source other than ImageDb or Image throws ClassCastException. A null category, or
         * for Image a null id or name, throws at the !! instead.
         */
        fun create(source: Any, position: Int, canBeRewarded: Boolean): UiImage {
            return when (source) {
                is ImageDb -> {
                    // The row is rewarded only if the type is "rewarded", a watch is still needed
                    // and the caller allows rewards. It is new if it was created under 48 hours
                    // ago and has no progress, so one created 10 hours ago with empty progress is
                    // new. A null isCompleted counts as not owned.
                    UiImage(source.name,
                            source.previewPath,
                            source.lastModifiedTimestamp,
                            source.category!!,
                            source.type == "rewarded" && source.rewardedNeedWatch && canBeRewarded,
                            source.isCompleted ?: false,
                            System.currentTimeMillis() < source.creationTimestamp + NEW_WINDOW_MS && source.progress.isNullOrEmpty(),
                            source.progress,
                            position,
                            source.name,
                            source.isHard,
                            source.version,
                            source.isSpecial,
                            source.hasNoWatermark)
                }
                is Image -> {
                    // Same rules as the ImageDb branch, except isCompleted is passed as is and the
                    // title comes from name.
                    UiImage(source.id!!,
                            source.previewPath,
                            source.lastModifiedTimestamp,
                            source.category!!,
                            source.type == "rewarded" && source.rewardedNeedWatch && canBeRewarded,
                            source.isCompleted,
                            System.currentTimeMillis() < source.creationTimestamp + NEW_WINDOW_MS && source.progress.isNullOrEmpty(),
                            source.progress,
                            position,
                            source.name!!,
                            source.isHard,
                            source.version,
                            source.isSpecial,
                            source.hasNoWatermark)
                }
                else -> throw ClassCastException("Not impl for ${source.javaClass.name}")
            }
        }
    }
}
