/*
 * Streams the repository's pending images, passing each emitted list through
 * ImageEntityListMapper. The Void argument is ignored, so callers may pass null.
 */
package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.image.Image
import app.puzzle.mapper.ImageEntityListMapper
import app.puzzle.mapper.Invoker
import io.reactivex.Flowable

class ObserveCompletedImagesUseCase(repo: ImageRepository) :
    Invoker<Void, Flowable<List<Image>>>() {

    override val function: (Void?) -> Flowable<List<Image>> = {
        repo.getPendingImages()
            .map(ImageEntityListMapper)
    }
}
