package app.home.viewmodel

import app.util.AppUtils

/**
 * Writes error with related category to logger and detailed with tag
 * [app.home.viewmodel.CategoryViewModel]
 *
 * @see AppUtils.logError
 */
class CategoryErrorConsumer(
        private val progressViewModel: CategoryViewModel
) : io.reactivex.functions.Consumer<Throwable> {

    override fun accept(error: Throwable) {
        // The view model's current category is included in the message.
        AppUtils.logError(progressViewModel, "Error updating images by category: ${progressViewModel.category}", error)
    }

}
