package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.puzzle.mapper.ImageFileDeleter
import app.puzzle.mapper.Invoker
import m.a.x

class DeleteCompletedImageDataCacheUseCase(private val repo: ImageRepository) :
    Invoker<String, x<Boolean>>() {

    override val function: (id: String?) -> x<Boolean> = {
        repo.getImage(it!!).d(ImageFileDeleter(this))
    }
}
