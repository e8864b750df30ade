/*
 * Reacts to each emitted list of images needing new previews: an image other than the one
 * rendering is queued with its need-preview timestamp, and the one rendering is restarted only
 * when its timestamp is newer than the current request's. After the list is handled,
 * startNextPreview begins a queued image if nothing is running.
 */
package app.preview

import app.db.image.ImageDb
import app.util.AppUtils.logDebug
import io.reactivex.functions.Consumer

internal class PreviewUpdateConsumer(private val generator: PreviewGenerator) : Consumer<List<ImageDb>> {
    @Throws(Exception::class)
    override fun accept(updatedImages: List<ImageDb>) {
        logDebug(generator, "need update previews for images. count = ${updatedImages.size}")
        updatedImages.forEach { image ->
            val currentRequest = generator.currentRequest
            if (currentRequest.first == image.name) {
                // Example: with current request (a, 100), an image a with timestamp 150 restarts a
                // at 150, while timestamp 90 changes nothing.
                if (currentRequest.second < image.needGeneratePreviewTimestamp) {
                    val imageName = image.name
                    synchronized(generator) {
                        // Checked again under the lock because currentRequest may have changed
                        // since the unlocked check; if another image took over, this one is queued
                        // instead.
                        if (generator.currentRequest.first == imageName) {
                            if (generator.currentRequest.second < image.needGeneratePreviewTimestamp) {
                                logDebug(generator, "restart preview generation. imageName = $imageName, timestamp = ${image.needGeneratePreviewTimestamp}")
                                logDebug(generator, "stop preview generation")
                                generator.generationDisposable?.dispose()
                                generator.generationDisposable = null
                                generator.currentRequest = Pair(imageName, image.needGeneratePreviewTimestamp)
                                generator.renderPreview(imageName, null)
                            }
                        } else {
                            generator.pendingRequests[imageName] = image.needGeneratePreviewTimestamp
                        }
                    }
                }
            } else {
                logDebug(generator, "add update preview request. name = ${image.name}, timestamp = ${image.needGeneratePreviewTimestamp}")
                generator.pendingRequests[image.name] = image.needGeneratePreviewTimestamp
            }
        }
        PreviewGenerator.startNextPreview(generator)
    }
}
