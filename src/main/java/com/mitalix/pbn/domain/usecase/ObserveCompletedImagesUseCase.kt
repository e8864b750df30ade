package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.image.Image
import app.puzzle.mapper.ImageEntityListMapper
import app.puzzle.mapper.Invoker
import m.a.g

class ObserveCompletedImagesUseCase(repo: ImageRepository) :
    Invoker<Void, g<List<Image>>>() {

    override val function: (Void?) -> g<List<Image>> = {
        repo.getPendingImages()
            .a(ImageEntityListMapper)
    }
}
