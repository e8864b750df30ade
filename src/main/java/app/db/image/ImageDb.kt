/*
 * Room entity for the images table, with one row per image name. A unique index on name backs the
 * ignore-on-conflict insert and every name-keyed update. The Calendar and Set<Int> columns need
 * type converters, which CalendarConverter and IntSetConverter provide. The companion factory
 * turns a RemoteImage into a fresh row: its first category, no progress, zero timestamps and
 * unlock time, and a thumbnail path that depends on whether the image ships in app assets.
 * fromRemote requires a non-null remote name.
 */
package app.db.image

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.data.remote.RemoteImage
import app.data.remote.RetrofitFactory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Represents an image for the database.
 */
@Entity(tableName = "images", indices = [Index(value = ["name"], unique = true)])
data class ImageDb(
    @JvmField @ColumnInfo(name = "name")
    val name: String,

    @JvmField @ColumnInfo(name = "type")
    var type: String?,

    @JvmField @ColumnInfo(name = "path")
    var relativePath: String?,

    @JvmField @ColumnInfo(name = "CATEGORY")
    var category: String?,

    @JvmField @ColumnInfo(name = "is_local")
    var isLocal: Boolean,

    @JvmField @ColumnInfo(name = "daily_date")
    var dailyDate: Calendar?,

    @JvmField @ColumnInfo(name = "last_modified_timestamp")
    var lastModifiedTimestamp: Long,

    @JvmField @ColumnInfo(name = "creation_timestamp")
    var creationTimestamp: Long,

    @JvmField @ColumnInfo(name = "rewarded_need_watch")
    var rewardedNeedWatch: Boolean,

    @JvmField @ColumnInfo(name = "is_completed")
    var isCompleted: Boolean?,

    @JvmField @ColumnInfo(name = "progress")
    var progress: Set<Int>?,

    @JvmField @ColumnInfo(name = "preview_path")
    var previewPath: String?,

    @JvmField @ColumnInfo(name = "order_number")
    var order: Int?,

    @JvmField @ColumnInfo(name = "puzzle_path")
    var puzzlePath: String?,

    @JvmField @ColumnInfo(name = "need_generate_preview")
    var needGeneratePreview: Boolean,

    @JvmField @ColumnInfo(name = "need_generate_preview_timestamp")
    var needGeneratePreviewTimestamp: Long,

    @JvmField @ColumnInfo(name = "unlock_time")
    var unlockTime: Long,

    @JvmField @ColumnInfo(name = "is_hard")
    var isHard: Boolean,

    @JvmField @ColumnInfo(name = "version")
    var version: Int,

    @JvmField @ColumnInfo(name = "is_special")
    var isSpecial: Boolean,

    @JvmField @ColumnInfo(name = "has_no_watermark")
    var hasNoWatermark: Boolean
) {
    // Declared in the body, so it is left out of the data class equals, hashCode, toString and
    // copy; two entities with equal columns but different ids compare equal. A value of 0 lets
    // Room assign the next id on insert.
    @PrimaryKey(autoGenerate = true)
    @JvmField @ColumnInfo(name = "id")
    var id: Long = 0

    /**
     * Database factory for [ImageDb].
     */
    companion object factory {
        @JvmField
        val calendarConverter = CalendarConverter()

        /**
         * Creates database entity from [RemoteImage].
         */
        fun fromRemote(remote: RemoteImage) =
            ImageDb(
                name = remote.name!!,
                type = remote.type,
                relativePath = "",
                category = remote.categories?.firstOrNull(),
                isLocal = remote.isLocal,
                dailyDate = try {
                    // A missing or malformed date leaves dailyDate null instead of failing the
                    // whole conversion; a parsed Calendar holds midnight of that day.
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).run {
                        Calendar.getInstance().apply { time = parse(remote.date) }
                    }
                } catch (ex: Exception) {
                    null
                },
                lastModifiedTimestamp = 0,
                creationTimestamp = 0,
                rewardedNeedWatch = true,
                isCompleted = null,
                progress = null,
                previewPath = null,
                order = null,
                puzzlePath = null,
                needGeneratePreview = false,
                needGeneratePreviewTimestamp = 0,
                unlockTime = 0,
                isHard = remote.hard,
                version = remote.version,
                isSpecial = remote.isSpecial,
                hasNoWatermark = false
            ).apply {
                // Overwrites the null previewPath set in the constructor. Local images point into
                // app assets, others at the base returned by RetrofitFactory.serverAddress. Both
                // end in <name>/v<version>/thumbnail.png, so name cat with version 3 gives
                // cat/v3/thumbnail.png after the base.
                previewPath = if (isLocal)
                    StringBuilder()
                        .append("file:///android_asset/images/")
                        .append(name)
                        .append("/v")
                        .append(version)
                        .append("/thumbnail.png")
                        .toString()
                else
                    StringBuilder()
                        .append(RetrofitFactory.serverAddress("https://cdn.images.example/since_v1.23/release/"))
                        .append(name)
                        .append("/v")
                        .append(version)
                        .append("/thumbnail.png")
                        .toString()
            }
    }
}
