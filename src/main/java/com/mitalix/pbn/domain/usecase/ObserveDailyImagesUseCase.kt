package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.image.Image
import app.puzzle.mapper.Invoker
import app.puzzle.mapper.SortedImageListMapper
import m.a.g

class ObserveDailyImagesUseCase(repo: ImageRepository) :
    Invoker<Void, g<List<Image>>>() {

    override val function: (Void?) -> g<List<Image>> = {
        repo.getDownloadedImages()
            .a(SortedImageListMapper)
    }
}
