/*
 * Queries images by status and filters each emitted list with CategoryFilter. The hide-colored
 * preference is read when the function runs, so a later change needs a fresh call.
 */
package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.data.prefs.AppPreferences
import app.image.Image
import app.puzzle.mapper.CategoryFilter
import app.puzzle.mapper.Invoker
import io.reactivex.Flowable

class ObserveHardImagesUseCase(
    repo: ImageRepository,
    prefs: AppPreferences
) : Invoker<Unit, Flowable<List<Image>>>() {

    override val function: (Unit?) -> Flowable<List<Image>> = {
        repo.getImagesByStatus(prefs.isHideColored)
            .map(CategoryFilter)
    }
}
