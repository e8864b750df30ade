/*
 * Starts the repository's image sync and returns its Int-emitting Single; the Unit input is never
 * read.
 */
package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.puzzle.mapper.Invoker
import io.reactivex.Single

class UpdateImagesCase(
        imageRepository: ImageRepository
) : Invoker<Unit, Single<Int>>() {

    private val action: (Unit?) -> Single<Int> = {
        imageRepository.syncImages()
    }

    override val function: (Unit?) -> Single<Int> get() = action
}
