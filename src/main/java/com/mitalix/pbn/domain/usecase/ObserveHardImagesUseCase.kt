package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.data.prefs.AppPreferences
import app.image.Image
import app.puzzle.mapper.CategoryFilter
import app.puzzle.mapper.Invoker
import m.a.g

class ObserveHardImagesUseCase(
    repo: ImageRepository,
    prefs: AppPreferences
) : Invoker<Unit, g<List<Image>>>() {

    override val function: (Unit?) -> g<List<Image>> = {
        repo.getImagesByStatus(prefs.isHideColored)
            .a(CategoryFilter)
    }
}
