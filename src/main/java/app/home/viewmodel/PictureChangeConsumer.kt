package app.home.viewmodel

import com.mitalix.pbn.presentation.viewmodel.PaintViewModel

class PictureChangeConsumer(private val viewModel: PaintViewModel) : m.a.e0.f<String> {

	override fun accept(t: String) {
		// Cleared so the next progress update records the picture again.
		viewModel.loaded = false
		viewModel.paintSettings.b(viewModel.paintSettings.a_4, "nameLastModifyImage", "")
		viewModel.messageEvent.value = viewModel.pictureId
	}

}
