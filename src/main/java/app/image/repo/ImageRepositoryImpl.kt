/*
 * Implements the repository mostly by delegating to the DAO. A few Completable wrappers turn an
 * updated-row count into completion, or into a RoomException when the count is not exactly one.
 * Time and image downloads go through the two APIs. fetchDailyTime caches the server time in
 * preferences and falls back to the cached value. syncImages joins the asset list from
 * AssetImageSource with the server list mapped by ImageListMapper and hands the result to the DAO.
 */
package app.image.repo

import android.content.Context
import app.db.image.ImageDao
import app.db.image.ImageDb
import app.db.image.IntSetConverter
import app.data.prefs.AppPreferences
import app.data.prefs.AppPrefs
import app.data.remote.RetrofitFactory
import com.mitalix.pbn.data.memory.Category
import com.mitalix.pbn.data.remote.ImageApi
import com.mitalix.pbn.data.remote.TimeApi
import com.mitalix.pbn.exception.RoomException
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.io.IOException
import java.io.InputStream

class ImageRepositoryImpl(
    val context: Context,
    private val imageDao: ImageDao,
    private val imageApi: ImageApi,
    private val timeApi: TimeApi,
    appPreferences: AppPreferences,
    private val prefs: AppPrefs
) : ImageRepository {

    /**
     * Shared converter; updateImageDetails uses it to store the category set as JSON.
     */
    private val imageHelper = IntSetConverter()

    override fun getImageCount(): Single<Int> {
        return imageDao.countCompleted()
    }

    override fun getImagesByCategory(category: Category, incompleteOnly: Boolean): Flowable<List<ImageDb>> {
        return when {
            // databaseName is asserted non-null, so a category without one throws
            // NullPointerException here.
            incompleteOnly -> imageDao.observeCategoryIncomplete(category.databaseName!!)
            else -> imageDao.observeByCategory(category.databaseName!!)
        }
    }

    override fun updateImageDetails(name: String, categories: Set<Int>?, time: Long, isWatched: Boolean): Completable {
        // The DAO update runs only when the Completable is subscribed, not when this method is
        // called.
        return Completable.create { emitter ->
            val changed = imageDao.updateProgress(
                name,
                categories?.let { imageHelper.writeJson(it) },
                time,
                isWatched
            )
            // Exactly one row must change; zero or several changed rows end in an error.
            if (changed == 1) {
                emitter.onComplete()
            } else {
                emitter.onError(RoomException("don't update image $name"))
            }
        }
    }

    override fun getImagesFiltered(incompleteOnly: Boolean): Flowable<List<ImageDb>> {
        return if (incompleteOnly) imageDao.observeIncomplete() else imageDao.observeAll()
    }

    override fun getImageOrder(image: ImageDb): Int {
        return imageDao.updatePuzzlePath(image.name, image.puzzlePath)
    }

    override fun removeWatermark(name: String?): Completable {
        return Completable.create { it ->
            if (name == null) {
                it.onError(Throwable("Input params error"))
                return@create
            }
            val changed = imageDao.markNoWatermark(name)

            if (changed == 1) {
                it.onComplete()
            } else {
                it.onError(RoomException("Can't remove watermark image id = $name"))
            }
        }
    }

    override fun getAllImages(): Flowable<List<ImageDb>> {
        return imageDao.observeModified()
    }

    override fun getCurrentTime(): Single<String> {
        return timeApi.getTime()
    }

    override fun getImage(name: String): Single<ImageDb> {
        return imageDao.findByName(name) as Single<ImageDb>
    }

    override fun saveImages(images: List<ImageDb>) {
        imageDao.scheduleNonDaily(images)
    }

    override fun claimBonus(image: ImageDb) {
        // Only an image whose category equals BONUS's database name can be claimed; any other
        // throws.
        if (image.category != Category.BONUS.databaseName) {
            throw IllegalStateException("Selected image is not bonus image")
        }
        // The claimed image gets an id one above the current maximum, plus the current time; for
        // example, a maximum of 41 gives 42.
        val maxId = imageDao.findMaxId()
        val time = System.currentTimeMillis()
        imageDao.updateUnlockAndId(time, maxId + 1, image.name)
    }

    @Throws(IOException::class)
    override fun openImageStream(image: ImageDb): InputStream {
        // Local images come from assets, and the others come from the server under the same name
        // and version layout. For example, name cat and version 3 give images/cat/v3/data.7z or
        // /cat/v3/data.7z.
        return if (image.isLocal) {
            val path = "images/${image.name}/v${image.version}/data.7z"
            context.assets.open(path)
        } else {
            val path = "/${image.name}/v${image.version}/data.7z"
            // blockingGet blocks the calling thread until the download response arrives.
            imageApi.getImagePack(path).blockingGet().byteStream()
        }
    }

    override fun updateImageState(name: String, time: Long, watermark: Boolean): Completable {
        return Completable.create {
            val changed = imageDao.updatePreviewRequest(name, time, watermark)

            if (changed == 1) {
                it.onComplete()
            } else {
                it.onError(RoomException("don't update image $name"))
            }
        }
    }

    override fun getDownloadedImages(): Flowable<List<ImageDb>> {
        return imageDao.observeDailyUnlocked()
    }

    override fun updateImageUrl(name: String, archivePath: String, previewTime: Long): Int {
        return imageDao.updatePreviewPath(name, archivePath, previewTime)
    }

    override fun getImageById(id: String): Flowable<ImageDb> {
        return imageDao.observeByName(id) as Flowable<ImageDb>
    }

    override fun countImagesSince(name: String): Int {
        // Passes false and the current time to the DAO and returns its row count.
        val time = System.currentTimeMillis()
        return imageDao.updateRewardedWatch(name, false, time)
    }

    override fun getRecentImages(): Flowable<List<ImageDb>> {
        return imageDao.observeNeedPreview()
    }

    override fun downloadThumbnail(name: String, version: Int): Single<Int> {
        // Builds a thumbnail address from name and version through RetrofitFactory.serverAddress,
        // then stores it with the DAO.
        val path = RetrofitFactory.serverAddress("https://cdn.images.example/since_v1.23/release/$name/v$version/thumbnail.png")
        return imageDao.resetToRemotePreview(name, path)
    }

    override fun getCachedImages(): List<ImageDb> {
        return imageDao.findUnlockableDaily()
    }

    override fun fetchDailyTime(): Single<String> {
        // On success the server time is saved under LAST_DAILY_TIME before it is passed on. On any
        // error, the value of prefs.lastDailyTime is returned instead, so the Single does not fail
        // for network reasons.
        return timeApi.getTime()
            .map {
                prefs.putValue(prefs.preferences, "LAST_DAILY_TIME", it)
                it
            }
            .onErrorReturn { prefs.lastDailyTime }
    }

    override fun getLocalImages(): List<ImageDb> {
        return imageDao.findUnlockableNonBonus()
    }

    override fun countChangedImages(images: List<ImageDb>): Int {
        return imageDao.unlockDailyImages(images)
    }

    override fun getImagesByStatus(includeCompleted: Boolean): Flowable<List<ImageDb>> {
        return if (includeCompleted) imageDao.observeHardIncomplete() else imageDao.observeHard()
    }

    override fun getPendingImages(): Flowable<List<ImageDb>> {
        return imageDao.observeCompleted()
    }

    /**
     * Asset images come first in the combined list, then server images. zipWith waits for both
     * sources, and duplicates between them are not removed here.
     */
    override fun syncImages(): Single<Int> {
        // images bundled in the assets plus the ones offered by the server, each falling back to an empty list
        return Single.create(AssetImageSource(this))
            .onErrorReturn { emptyList() }
            .zipWith(
                imageApi.getAvailableImages().map(ImageListMapper).onErrorReturn { emptyList() },
                BiFunction<List<ImageDb>, List<ImageDb>, List<ImageDb>> { x, y ->
                    ArrayList<ImageDb>(x).apply { addAll(y) }
                })
            .map { x ->
                imageDao.syncImages(x)
            }
    }

}
