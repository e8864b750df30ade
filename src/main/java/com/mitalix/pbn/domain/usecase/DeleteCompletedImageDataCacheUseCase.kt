/*
 * Looks up the image by id and maps it through ImageFileDeleter, emitting that Boolean. A null id
 * throws at the !! before any lookup.
 */
package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.puzzle.mapper.ImageFileDeleter
import app.puzzle.mapper.Invoker
import io.reactivex.Single

class DeleteCompletedImageDataCacheUseCase(val repo: ImageRepository) :
    Invoker<String, Single<Boolean>>() {

    override val function: (id: String?) -> Single<Boolean> = {
        repo.getImage(it!!).map(ImageFileDeleter(this))
    }
}
