/*
 * Error callback for the hard image stream that logs the emitted Throwable with a fixed message
 * against the hard images view model.
 */
package app.home.viewmodel

import app.util.AppUtils
import io.reactivex.functions.Consumer

class HardImagesErrorHandler<T>(
    private val hardViewModel: HardImagesViewModel
) : Consumer<T> {

    override fun accept(throwable: T) {
        AppUtils.logError(hardViewModel, "Error updating hard images by category", throwable as Throwable)
    }
}
