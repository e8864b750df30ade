/*
 * Error callback for resetting one image. It logs the Throwable against the share view model with
 * a message that includes the title of the image captured when the handler was built.
 */
package app.home.viewmodel

import app.util.AppUtils
import com.mitalix.pbn.presentation.entity.UiImage
import com.mitalix.pbn.presentation.viewmodel.ShareViewModel
import io.reactivex.functions.Consumer

class ImageResetErrorHandler<T>(
    private val image: UiImage,
    private val viewModel: ShareViewModel
) : Consumer<T> {

    override fun accept(throwable: T) {
        val message = "Can't reset the image. Image name = ${image.title}."
        AppUtils.logError(viewModel, message, throwable as Throwable)
    }
}
