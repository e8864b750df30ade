package app.home.viewmodel

import app.util.AppUtils

/**
 * Logs the error with tag of [MainViewModel] ([AppUtils.logError]) and posts received error to [MainViewModel.errorData]
 */
class BonusImageErrorHandler(private val viewModel: MainViewModel) : io.reactivex.functions.Consumer<Throwable> {

    override fun accept(e: Throwable) {
        AppUtils.logError(viewModel, "Can't get bonus image", e)
        // postValue lets this run off the main thread.
        viewModel.errorData.postValue(e)
    }

}
