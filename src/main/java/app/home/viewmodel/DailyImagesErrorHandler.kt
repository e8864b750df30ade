/*
 * Error callback for the daily image stream that only logs a fixed info message; the error value
 * is not passed on.
 */
package app.home.viewmodel

import app.util.AppUtils
import io.reactivex.functions.Consumer

class DailyImagesErrorHandler<T>(
    private val dailyViewModel: DailyViewModel
) : Consumer<T> {

    override fun accept(error: T) {
        AppUtils.logInfo(dailyViewModel, "Error updating images by daily category")
    }
}
