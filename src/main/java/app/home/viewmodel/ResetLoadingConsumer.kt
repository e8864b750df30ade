package app.home.viewmodel

import com.mitalix.pbn.presentation.viewmodel.PaintViewModel

/**
 * Sets [PaintViewModel.loading] to false when the call ends
 */
class ResetLoadingConsumer(private val viewModel: PaintViewModel) : io.reactivex.functions.BiConsumer<String?, Throwable?> {

	override fun accept(any: String?, error: Throwable?) {
		// Clears loading whatever the result or error; both may be null.
		viewModel.loading.value = false
	}

}
