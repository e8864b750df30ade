/*
 * Error callback for watermark removal that logs the emitted Throwable with a fixed message
 * against the share view model.
 */
package app.home.viewmodel

import app.util.AppUtils
import com.mitalix.pbn.presentation.viewmodel.ShareViewModel
import io.reactivex.functions.Consumer

class WatermarkErrorHandler<T>(
    private val viewModel: ShareViewModel
) : Consumer<T> {

    override fun accept(error: T) {
        AppUtils.logError(viewModel, "Can't remove watermark: ", error as Throwable)
    }
}
