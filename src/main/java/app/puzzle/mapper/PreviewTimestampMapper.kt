package app.puzzle.mapper

import app.db.image.ImageDb
import com.mitalix.pbn.domain.usecase.UpdateNeedGeneratePreviewAction
import m.a.e0.n_2

internal class PreviewTimestampMapper(private val action: UpdateNeedGeneratePreviewAction) :
    n_2<ImageDb, Any> {

    override fun apply(imageDb: ImageDb): Any {
        // Flags the preview for regeneration, stamped with the current wall-clock time.
        return action.repo.updateNeedGeneratePreview(
            imageDb.name, System.currentTimeMillis(),
            true
        )
    }
}
