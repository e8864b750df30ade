/*
 * Runs as an Rx completion action after a paint progress update. On the first completion after
 * loading, it records the picture as last modified. Then, depending on the started and finished
 * flags, it sends analytics events and increments Amplitude user properties; a finish also raises
 * the questionnaire picture counter. Both flags can be true, and one run then sends both reports.
 */
package app.home.viewmodel

import app.util.AppUtils
import com.mitalix.pbn.presentation.viewmodel.PaintViewModel
import com.belrelix.analytics.AnalyticsEvent

/**
 * Reports started and completed pictures once the progress update finishes
 */
class ProgressUpdateRunnable(
        private val viewModel: PaintViewModel,
        private val started: Boolean,
        private val finished: Boolean
) : io.reactivex.functions.Action {

    override fun run() {
        // remember image as last modified
        if (!viewModel.loaded) {
            // The loaded flag makes this happen once. PictureChangeConsumer resets loaded to false
            // and clears nameLastModifyImage, so the next completed update records the picture
            // again.
            viewModel.loaded = true
            viewModel.paintSettings.nameLastModifyImage = viewModel.pictureId
        }

        if (started) {
            val startedPictureEvent = AnalyticsEvent.START_PICTURE
            val startedPictureParams = mutableMapOf(
                    "category" to viewModel.pictureName,
                    "picture_id" to viewModel.pictureId,
                    "rewarded" to if (viewModel.isPreview) "rewarded" else "non_rewarded"
            )
            // tap_place is added only when categoryId is non-null.
            viewModel.categoryId?.let {
                startedPictureParams.put("tap_place", it)
            }
            startedPictureEvent.params = startedPictureParams
            viewModel.analytics.trackEvent(startedPictureEvent)

            val startedIdentify = com.amplitude.api.Identify()
            // Identify.add increments the user property by 1 rather than setting it.
            startedIdentify.add("Pictures started", 1)
            com.amplitude.api.Amplitude.getInstance().identify(startedIdentify)
        }

        // report completed picture and increase the counter
        if (finished) {
            val finishedPictureEvent = AnalyticsEvent.FINISH_PICTURE
            val finishedPictureParams = mutableMapOf(
                    "category" to viewModel.pictureName,
                    "picture_id" to viewModel.pictureId
            )
            finishedPictureEvent.params = finishedPictureParams
            viewModel.analytics.trackEvent(finishedPictureEvent)

            val finishedIdentify = com.amplitude.api.Identify()
            finishedIdentify.add("Pictures completed", 1)
            com.amplitude.api.Amplitude.getInstance().identify(finishedIdentify)

            viewModel.paintSettings.apply {
                // Reads the counter, adds one and writes it back through paintSettings, so 4
                // becomes 5.
                questionnairePictureCounter = questionnairePictureCounter.plus(1)
                questionnairePictureCounter = questionnairePictureCounter
            }
        }
        AppUtils.logDebug(viewModel, "update progress completed")
    }

}
