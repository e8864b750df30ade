/*
 * Success callback for updating one image. It lowers the questionnaire picture counter in settings
 * by one, logs the image title and publishes the captured image on imageEventLiveData.
 */
package app.home.viewmodel

import app.util.AppUtils
import com.mitalix.pbn.presentation.entity.UiImage
import com.mitalix.pbn.presentation.viewmodel.ShareViewModel
import io.reactivex.functions.Consumer

class ImageUpdateHandler<T>(
    private val image: UiImage,
    private val viewModel: ShareViewModel
) : Consumer<T> {

    override fun accept(result: T) {
        val id = result as Int
        val currentCounter = viewModel.settings.questionnairePictureCounter
        // There is no lower bound, so a counter of 0 becomes -1.
        viewModel.settings.questionnairePictureCounter = currentCounter - 1

        viewModel.settings.questionnairePictureCounter = viewModel.settings.questionnairePictureCounter
        AppUtils.logDebug(viewModel, "Success update image, image name = " + image.title)
        // setValue needs the main thread, so the stream must deliver its result there.
        viewModel.imageEventLiveData.setValue(image)
    }
}
