/*
 * Passes the image id straight to the repository, possibly null, and returns its Completable.
 */
package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.puzzle.mapper.Invoker
import io.reactivex.Completable

class RemoveWatermarkUseCase(repo: ImageRepository) : Invoker<String, Completable>() {

    override val function: (imageId: String?) -> Completable = {
        repo.removeWatermark(it)
    }
}
