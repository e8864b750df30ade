package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.puzzle.mapper.Invoker
import m.a.a

class RemoveWatermarkUseCase(repo: ImageRepository) : Invoker<String, a>() {

    override val function: (imageId: String?) -> a = {
        repo.removeWatermark(it)
    }
}
