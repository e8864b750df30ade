package app.home.viewmodel

import app.util.AppUtils
import com.mitalix.pbn.data.memory.Category

/**
 * Writes error with tag of [ImagesByCategoryViewModel] and related category (set to [Category.BONUS])
 */
class ErrorCategoryConsumer(private val viewModel: ImagesByCategoryViewModel) : io.reactivex.functions.Consumer<Throwable> {

    override fun accept(error: Throwable) {
        // The category in the message is always BONUS.
        AppUtils.logError(viewModel, "Error updating images by category: ${Category.BONUS.databaseName}", error)
    }

}
