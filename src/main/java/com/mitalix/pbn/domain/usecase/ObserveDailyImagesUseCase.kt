/*
 * Streams the repository's downloaded images and maps each emitted list through
 * SortedImageListMapper. The Void argument is ignored.
 */
package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.image.Image
import app.puzzle.mapper.Invoker
import app.puzzle.mapper.SortedImageListMapper
import io.reactivex.Flowable

class ObserveDailyImagesUseCase(repo: ImageRepository) :
    Invoker<Void, Flowable<List<Image>>>() {

    override val function: (Void?) -> Flowable<List<Image>> = {
        repo.getDownloadedImages()
            .map(SortedImageListMapper)
    }
}
