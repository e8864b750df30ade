/*
 * Produces preview images on the IO scheduler, cancelling the running generation before a direct
 * request starts and queueing other images by id with a timestamp. A direct request puts the
 * interrupted image back in the queue and starts at once; finished or failed generations call
 * startNextPreview, which pulls the next queued id. The generated file path is written to the
 * image record and handed back through a SingleSubject. generatePreviewOrAddToQueue,
 * startNextPreview and PreviewUpdateConsumer change the queue and current request under the
 * generator's monitor.
 */
package app.preview

import android.content.Context
import app.image.puzzle.Puzzle
import app.image.repo.ImageRepository
import app.util.AppUtils.logCrash
import app.util.AppUtils.logDebug
import app.util.AppUtils.logError
import com.mitalix.pbn.exception.RoomException
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.SingleSubject
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import puzzle.format.PuzzleFormats
import puzzle.format.PuzzleLoader

class PreviewGenerator(
        val context: Context,
        val imageRepository: ImageRepository
) {
    /**
     * Queued image ids mapped to the timestamp of their request; a later entry for the same id
     * overwrites the earlier one.
     */
    val pendingRequests = ConcurrentHashMap<String, Long>()

    /**
     * Image id and timestamp of the generation started last; the empty id with -1 means none has
     * started.
     */
    var currentRequest: Pair<String, Long> = Pair("", -1L)

    var updatesDisposable: Disposable? = null

    /**
     * Disposing this cancels the running generation; the renderers check the emitter between
     * segments.
     */
    var generationDisposable: Disposable? = null

    /** Regenerates the previews of images flagged need_generate_preview while the app is in the foreground. */
    fun listenDbUpdates() {
        updatesDisposable = imageRepository.getRecentImages().subscribe(PreviewUpdateConsumer(this), PreviewErrorConsumer(this))
    }

    fun removeDbListeners() {
        updatesDisposable?.dispose()
        updatesDisposable = null
    }

    @Synchronized
    fun generatePreviewOrAddToQueue(imageId: String, puzzle: Puzzle?): SingleSubject<String> {
        logDebug(this, "generate preview. name = $imageId, puzzle = $puzzle")
        pendingRequests.remove(imageId)
        val disposable = generationDisposable
        if (disposable != null && !disposable.isDisposed) {
            logDebug(this, "stop preview generation")
            disposable.dispose()
            generationDisposable = null
            // Example: while image a with timestamp 100 renders, a request for b re-queues a at
            // 100 and b starts now; a repeat request for a is not queued again.
            if (currentRequest.first != imageId &&
                    !pendingRequests.containsKey(currentRequest.first)) {
                pendingRequests[currentRequest.first] = currentRequest.second
            }
        }
        currentRequest = Pair(imageId, System.currentTimeMillis())
        return renderPreview(imageId, puzzle)
    }

    fun renderPreview(imageId: String?, puzzle: Puzzle?): SingleSubject<String> {
        val resultSubject = SingleSubject.create<String>()

        generationDisposable = Single.create<String>{ single ->
            logDebug(this, "start generating preview. imageId = $imageId")
            val startedTimeNano = System.nanoTime()
            if (imageId == null) {
                if (!single.isDisposed) {
                    single.onError(IllegalStateException("imageId is null"))
                    return@create
                }
            }

            // Blocks the IO thread until the image record is loaded.
            val image = imageRepository.getImage(imageId!!).blockingGet()
            if (puzzle == null && image.puzzlePath == null) {
                if (!single.isDisposed) {
                    single.onError(IllegalStateException("Puzzle data file is null"))
                    return@create
                }
                return@create
            }

            val puzzle = puzzle ?: PuzzleLoader.load(File(image.puzzlePath!!))
            // The renderer is chosen only by whether the puzzle has a name.
            val previewRenderer = if (puzzle.name == null) PuzzleFormats.colorMode else PuzzleFormats.textureMode
            val resultFile = previewRenderer.render(context.filesDir, image, puzzle, single)
            if (resultFile == null) {
                if (!single.isDisposed) {
                    single.onError(IllegalStateException("Preview generating error. Result file is null"))
                    return@create
                }
                return@create
            }

            val imageUrl = resultFile.path
            // A result below 1 is reported as a crash, yet the path is still emitted as success.
            if (imageRepository.updateImageUrl(imageId, imageUrl, System.currentTimeMillis()) < 1) {
                logCrash("don't update preview", RoomException("Don't update preview image $imageId"))
            }
            if (!single.isDisposed) {
                single.onSuccess(imageUrl)
            }
            // Nanoseconds to milliseconds: 250,000,000 ns gives 250 ms.
            val generatingTimeMills = (System.nanoTime() - startedTimeNano) / 1000000
            logDebug(this, "generating preview finished. time = ${generatingTimeMills}ms")
        }
            .subscribeOn(Schedulers.io())
            .subscribe({
                logDebug(this, "preview created. filepath = $it")
                // The subject keeps the result for a subscriber that comes later.
                resultSubject.onSuccess(it)
                // Either outcome frees the slot, so the queue moves on.
                startNextPreview(this)
            }, {
                logError(this, "error generating preview", it)
                resultSubject.onError(it)
                startNextPreview(this)
            })
        return resultSubject
    }

    companion object {
        // Starts a queued request when no generation is running
        @JvmStatic
        fun startNextPreview(generator: PreviewGenerator) {
            synchronized(generator) {
                val disposable = generator.generationDisposable
                if (disposable != null && !disposable.isDisposed) {
                    return
                }
                if (generator.pendingRequests.isEmpty()) {
                    return
                }
                // ConcurrentHashMap iteration order is unspecified, so the next image is not
                // necessarily the oldest request.
                val entry = generator.pendingRequests.entries.iterator().next()
                generator.currentRequest = Pair(entry.key, entry.value)
                generator.pendingRequests.remove(entry.key)
                generator.renderPreview(entry.key, null)
                logDebug(generator, "next preview generation. imageName = ${entry.key}, timestamp = ${entry.value}")
            }
        }
    }
}
