package app.home.viewmodel

import app.util.AppUtils
import com.mitalix.pbn.presentation.viewmodel.PaintViewModel
import io.reactivex.functions.Action

class PreviewCompleteAction(
    private val viewModel: PaintViewModel
) : Action {

    /**
     * When the preview update completes, the view model is marked not loaded and the last modified
     * image name is cleared.
     * Then exitEvent leaves the screen.
     */
    override fun run() {
        AppUtils.logDebug(viewModel, "updating need generate preview completed")
        viewModel.loaded = false
        viewModel.paintSettings.setLastModifyImageName("")
        viewModel.exitEvent.value = true
    }
}
