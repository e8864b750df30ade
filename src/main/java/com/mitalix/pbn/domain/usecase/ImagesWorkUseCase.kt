/*
 * Streams every image from the repository, mapping each emitted list through ImageListMapper. The
 * Unit input is ignored.
 */
package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.image.Image
import app.puzzle.mapper.ImageListMapper
import app.puzzle.mapper.Invoker
import io.reactivex.Flowable

class ImagesWorkUseCase(repo: ImageRepository) : Invoker<Unit, Flowable<List<Image>>>() {

    override val function: (Unit?) -> Flowable<List<Image>> = {
        repo.getAllImages()
            .map(ImageListMapper)
    }
}
