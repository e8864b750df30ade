/*
 * Holds one picture's stored metadata as an immutable value: ids and paths, timestamps, category
 * and type, flag values, progress indices and unlock time.
 */
package app.image

import java.util.Calendar

data class Image(
    val id: String?,
    val previewPath: String?,
    val lastModifiedTimestamp: Long,
    val creationTimestamp: Long,
    val category: String?,
    val type: String?,
    val rewardedNeedWatch: Boolean,
    val isCompleted: Boolean,
    val progress: Set<Int>?,
    val dailyDate: Calendar?,
    val unlockTime: Long,
    val name: String?,
    val isHard: Boolean,
    val version: Int,
    val isSpecial: Boolean,
    val hasNoWatermark: Boolean
)
