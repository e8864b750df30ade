/*
 * Room DAO for the images table. Rx Flowable queries stream filtered views, while synchronous
 * calls and three transactional methods maintain the rows. syncImages merges remote catalogue
 * entries but leaves rows with local changes alone. Every local edit (progress, preview, rewarded
 * flag) sets last_modified_timestamp, and both observeModified and updateImageDetails key on that
 * column; resetToRemotePreview sets it back to zero.
 */
package app.db.image

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import java.text.SimpleDateFormat
import java.util.Locale
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class ImageDao {
    @Query("SELECT * FROM images ORDER BY id DESC")
    abstract fun observeAll(): Flowable<List<ImageDb>>

    @Query("SELECT * FROM images WHERE last_modified_timestamp != 0 ORDER BY last_modified_timestamp DESC")
    abstract fun observeModified(): Flowable<List<ImageDb>>

    @Query("SELECT * FROM images WHERE is_completed = 1")
    abstract fun observeCompleted(): Flowable<List<ImageDb>>

    @Query("SELECT count(*) FROM images WHERE is_completed = 1")
    abstract fun countCompleted(): Single<Int>

    /**
     * is_completed may be NULL, and in SQL the test NULL != 1 is not true, so the IS NULL branch
     * is needed to include rows that were never marked.
     */
    @Query("SELECT * FROM images WHERE is_completed != 1 OR is_completed IS NULL ORDER BY id DESC")
    abstract fun observeIncomplete(): Flowable<List<ImageDb>>

    /**
     * In SQLite, LIKE without wildcards is a case-insensitive equality for ASCII, so 'Daily' also
     * matches 'daily'; observeByCategory uses = and is case-sensitive.
     */
    @Query("SELECT * FROM images WHERE CATEGORY LIKE 'Daily' AND unlock_time != 0 ORDER BY id DESC")
    abstract fun observeDailyUnlocked(): Flowable<List<ImageDb>>

    @Query("SELECT * FROM images WHERE CATEGORY = :category ORDER BY id DESC")
    abstract fun observeByCategory(category: String): Flowable<List<ImageDb>>

    @Query("SELECT * FROM images WHERE CATEGORY = :category AND (is_completed != 1 OR is_completed IS NULL) ORDER BY id DESC")
    abstract fun observeCategoryIncomplete(category: String): Flowable<List<ImageDb>>

    @Query("SELECT * FROM images WHERE is_hard = 1 AND name NOT LIKE 'Daily' AND (is_completed != 1 OR is_completed IS NULL) ORDER BY id DESC")
    abstract fun observeHardIncomplete(): Flowable<List<ImageDb>>

    @Query("SELECT * FROM images WHERE need_generate_preview = 1")
    abstract fun observeNeedPreview(): Flowable<List<ImageDb>>

    @Query("SELECT * FROM images WHERE name = :name")
    abstract fun observeByName(name: String): Flowable<ImageDb?>

    /**
     * With Room's RxJava support, an absent name ends this Single with an error instead of
     * emitting null.
     */
    @Query("SELECT * FROM images WHERE name = :name")
    abstract fun findByName(name: String): Single<ImageDb?>

    @Query("SELECT * FROM images WHERE is_hard = 1 AND name NOT LIKE 'Daily' ORDER BY id DESC")
    abstract fun observeHard(): Flowable<List<ImageDb>>

    /**
     * Synchronous query returning a plain list, which Room by default rejects on the main thread;
     * unlock_time = 0 marks rows that are not yet unlocked.
     */
    @Query("SELECT * FROM images WHERE CATEGORY LIKE 'Daily' AND unlock_time = 0")
    abstract fun findUnlockableDaily(): List<ImageDb>

    @Query("SELECT * FROM images WHERE unlock_time = 0 AND CATEGORY NOT LIKE 'Bonus'")
    abstract fun findUnlockableNonBonus(): List<ImageDb>

    @Query("SELECT count(*) FROM images")
    abstract fun countAll(): Int

    @Query("SELECT MAX(id) FROM images")
    abstract fun findMaxId(): Long

    /**
     * Conflicts arise on the unique name index. The stored row stays as it is, and that item's
     * slot in the result, which follows input order, is -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertAll(images: List<ImageDb>): List<Long>

    @Transaction
    open fun unlockDailyImages(dailyImages: List<ImageDb>): Int {
        // Returns how many images were updated. Only an exact, case-sensitive "daily" category
        // advances the id: with max id 10 and [daily A, other B, daily C], A gets 11, C gets 12,
        // and the result is 2.
        var c = 0
        // Each daily image gets the next id after the current maximum
        dailyImages.fold(findMaxId()) { id, image ->
            if (image.category == "daily") {
                val i = id + 1
                updateIdAndTimes(i, image.name, System.currentTimeMillis(), System.currentTimeMillis())
                c++
                i
            } else id
        }
        return c
    }

    @Transaction
    open fun scheduleNonDaily(dailyImages: List<ImageDb>) = dailyImages.forEach {
        // Stamps the current time as creation and unlock time on each item whose category is not
        // exactly "daily"; ids stay unchanged.
        if (it.category != "daily")
            updateTimes(it.name, System.currentTimeMillis(), System.currentTimeMillis())
    }

    /**
     * Returns rows updated plus rows inserted, and sets creationTimestamp on the caller's objects.
     * For example, with 5 remote images, 3 of them stored and 1 of those with progress, the result
     * is 2 updates plus 2 inserts, so 4. The row with progress is neither changed nor counted.
     */
    @Transaction
    open fun syncImages(remoteImages: List<ImageDb>) =
        // An empty table gets creation timestamps of 0
        (if (countAll() == 0) 0L else System.currentTimeMillis()).let { t ->
            remoteImages.forEach { it.creationTimestamp = t }
            // Existing rows are updated first. updateImageDetails touches only rows whose
            // last_modified_timestamp is 0, so rows with saved progress keep their details.
            // insertAll then adds only the names not stored yet (an ignored row comes back as -1).
            // If the insert ran first, the new rows would be updated again and counted twice.
            remoteImages.fold(0) { u, r ->
                u + updateImageDetails(r.name, r.type, r.category, r.isHard,
                        try {
                            // Same yyyy-MM-dd form that CalendarConverter reads back; a missing
                            // date gives null. A null previewPath is sent as an empty string.
                            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(r.dailyDate?.time)
                        } catch (ex: Exception) {
                            null
                        }, r.version, r.previewPath ?: "", r.isSpecial)
            } + insertAll(remoteImages).count { it != -1L }
        }


    @Query("UPDATE images SET creation_timestamp = :creationTime, unlock_time = :unlockTime WHERE name = :name")
    abstract fun updateTimes(name: String, creationTime: Long, unlockTime: Long)

    @Query("UPDATE images SET unlock_time = :unlockTime, id = :id WHERE name = :name")
    abstract fun updateUnlockAndId(unlockTime: Long, id: Long, name: String)

    @Query("UPDATE images SET id = :id, creation_timestamp = :creationTime, unlock_time = :unlockTime WHERE name = :name")
    abstract fun updateIdAndTimes(id: Long, name: String, creationTime: Long, unlockTime: Long)

    /**
     * A null completed writes NULL, which the incomplete queries still treat as not completed.
     */
    @Query("UPDATE images SET progress = :progress, last_modified_timestamp = :time, is_completed = :completed WHERE name = :name")
    abstract fun updateProgress(name: String, progress: String?, time: Long, completed: Boolean?): Int

    /**
     * Ends the preview cycle started by updatePreviewRequest: clearing need_generate_preview drops
     * the row out of observeNeedPreview.
     */
    @Query("UPDATE images SET preview_path = :path, last_modified_timestamp = :time, need_generate_preview = 0 WHERE name = :name")
    abstract fun updatePreviewPath(name: String, path: String?, time: Long): Int

    @Query("UPDATE images SET need_generate_preview = :needGenerate, need_generate_preview_timestamp = :time, last_modified_timestamp = :time WHERE name = :name")
    abstract fun updatePreviewRequest(name: String, time: Long, needGenerate: Boolean): Int

    @Query("UPDATE images SET puzzle_path = :puzzlePath WHERE name = :name")
    abstract fun updatePuzzlePath(name: String, puzzlePath: String?): Int

    /**
     * The condition last_modified_timestamp = 0 limits the update to rows without local edits, and
     * the return value counts only those rows.
     */
    @Query("UPDATE images SET type = :type, CATEGORY = :category, is_hard = :isHard, daily_date = :dailyDate, version = :version, preview_path = :previewPath, is_special = :isSpecial WHERE name = :name AND last_modified_timestamp = 0")
    abstract fun updateImageDetails(name: String, type: String?, category: String?, isHard: Boolean, dailyDate: String?, version: Int, previewPath: String, isSpecial: Boolean): Int

    @Query("UPDATE images SET has_no_watermark = 1 WHERE name = :name")
    abstract fun markNoWatermark(name: String): Int

    @Query("UPDATE images SET rewarded_need_watch = :needWatch, last_modified_timestamp = :time WHERE name = :name")
    abstract fun updateRewardedWatch(name: String, needWatch: Boolean, time: Long): Int

    /**
     * Zeroing last_modified_timestamp removes the row from observeModified and makes it eligible
     * for updateImageDetails again on the next sync.
     */
    @Query("UPDATE images SET last_modified_timestamp = 0, is_completed = 0, progress = null, preview_path = :newRemotePreviewPath WHERE name = :imageName")
    abstract fun resetToRemotePreview(imageName: String, newRemotePreviewPath: String): Single<Int>
}
