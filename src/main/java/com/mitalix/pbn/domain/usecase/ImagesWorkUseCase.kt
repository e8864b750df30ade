package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.image.Image
import app.puzzle.mapper.ImageListMapper
import app.puzzle.mapper.Invoker
import m.a.g

class ImagesWorkUseCase(repo: ImageRepository) : Invoker<Unit, g<List<Image>>>() {

    override val function: (Unit?) -> g<List<Image>> = {
        repo.getAllImages()
            .a(ImageListMapper)
    }
}
