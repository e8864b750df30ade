/*
 * Error callback for paint streams that ignores the error value and sets toastEvent to true.
 */
package app.home.viewmodel

import com.mitalix.pbn.presentation.viewmodel.PaintViewModel
import io.reactivex.functions.Consumer

class PaintErrorConsumer<T>(
    private val viewModel: PaintViewModel
) : Consumer<T> {

    override fun accept(throwable: T) {
        viewModel.toastEvent.value = true
    }
}
