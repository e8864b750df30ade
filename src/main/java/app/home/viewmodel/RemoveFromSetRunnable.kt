package app.home.viewmodel

import com.mitalix.pbn.presentation.viewmodel.PaintViewModel

/**
 * Removes received IDs from LiveData list
 *
 * @param viewModel [PaintViewModel] to which is [Runnable] attached
 * @param idsToRemove ids that must be removed from [PaintViewModel.colorList]
 */
class RemoveFromSetRunnable(
		private val viewModel: PaintViewModel,
		private val idsToRemove: Set<Int>
) : Runnable {

	override fun run() {
		// A null list stays null; items are matched by index, not list position.
		val newList = viewModel.colorList.value?.filter { !idsToRemove.contains(it.index) }
		// Assigns value directly, so run must be on the main thread.
		viewModel.colorList.value = newList
		viewModel.finishEvent.value = null
	}

}
