/*
 * Completion callback for watermark removal that only writes a debug log line against the share
 * view model.
 */
package app.home.viewmodel

import app.util.AppUtils
import com.mitalix.pbn.presentation.viewmodel.ShareViewModel
import io.reactivex.functions.Action

class WatermarkRemoveAction(
    private val viewModel: ShareViewModel
) : Action {

    override fun run() {
        AppUtils.logDebug(viewModel, "Success remove watermark")
    }
}
