/*
 * Declares image data access in three styles: Flowable streams of lists or single records,
 * one-shot Single and Completable operations for updates and server calls, and plain blocking
 * methods that return lists or counts.
 */
package app.image.repo

import com.mitalix.pbn.data.memory.Category
import app.db.image.ImageDb
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import java.io.IOException
import java.io.InputStream

interface ImageRepository {

    // image

    fun getRecentImages(): Flowable<List<ImageDb>>

    fun getPendingImages(): Flowable<List<ImageDb>>

    fun getDownloadedImages(): Flowable<List<ImageDb>>

    fun getAllImages(): Flowable<List<ImageDb>>

    fun getImageById(id: String): Flowable<ImageDb>

    fun getImagesByStatus(includeCompleted: Boolean): Flowable<List<ImageDb>>

    fun getImageOrder(image: ImageDb): Int

    fun getImage(name: String): Single<ImageDb>

    fun updateImageDetails(
        name: String,
        categories: Set<Int>?,
        time: Long,
        isWatched: Boolean
    ): Completable

    fun updateImageState(name: String, time: Long, watermark: Boolean): Completable

    /**
     * The name is nullable; the implementation turns a null name into an error rather than
     * throwing.
     */
    fun removeWatermark(name: String?): Completable

    /**
     * Returns nothing; the implementation throws IllegalStateException for an image that is not a
     * bonus image.
     */
    fun claimBonus(image: ImageDb)

    fun getImagesByCategory(category: Category, incompleteOnly: Boolean): Flowable<List<ImageDb>>

    fun getImagesFiltered(incompleteOnly: Boolean): Flowable<List<ImageDb>>

    fun getImageCount(): Single<Int>

    /**
     * The implementation merges bundled and server images and emits the count from the DAO sync.
     */
    fun syncImages(): Single<Int>

    fun fetchDailyTime(): Single<String>

    fun getCurrentTime(): Single<String>

    fun getCachedImages(): List<ImageDb>

    fun getLocalImages(): List<ImageDb>

    fun countChangedImages(images: List<ImageDb>): Int

    fun updateImageUrl(name: String, archivePath: String, previewTime: Long): Int

    fun countImagesSince(name: String): Int

    fun downloadThumbnail(name: String, version: Int): Single<Int>

    fun saveImages(images: List<ImageDb>)

    /**
     * The stream comes from either an asset or a network download, and the caller must close it.
     */
    @Throws(IOException::class)
    fun openImageStream(image: ImageDb): InputStream
}
