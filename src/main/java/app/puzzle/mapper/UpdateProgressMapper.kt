package app.puzzle.mapper

import app.db.image.ImageDb
import com.mitalix.pbn.domain.usecase.UpdateProgressAction
import m.a.e0.n_2

internal class UpdateProgressMapper(
    private val action: UpdateProgressAction,
    private val param: UpdateProgressParam
) :
    n_2<ImageDb, Any> {

    override fun apply(imageDb: ImageDb): Any {
        return action.repo.updateProgress(
            imageDb.name,
            // Empty indexes reset the progress, otherwise they are added to it
            (imageDb.progress ?: mutableSetOf<Int>()).apply {
                if (param.indexes.isEmpty()) {
                    clear()
                } else {
                    // Example: saved {1, 2} plus indexes {2, 5} gives {1, 2, 5}; duplicates
                    // collapse.
                    addAll(param.indexes)
                }
            },
            System.currentTimeMillis(),
            param.isCompleted
        )
    }
}
