/*
 * On each emitted string, which is itself ignored, it marks the paint view model unloaded, clears
 * nameLastModifyImage and emits pictureId on messageEvent.
 */
package app.home.viewmodel

import com.mitalix.pbn.presentation.viewmodel.PaintViewModel

class PictureChangeConsumer(private val viewModel: PaintViewModel) : io.reactivex.functions.Consumer<String> {

	override fun accept(t: String) {
		viewModel.loaded = false
		viewModel.paintSettings.putValue(viewModel.paintSettings.preferences, "nameLastModifyImage", "")
		viewModel.messageEvent.value = viewModel.pictureId
	}

}
