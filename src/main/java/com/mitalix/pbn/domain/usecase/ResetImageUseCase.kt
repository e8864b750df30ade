/*
 * Asks the repository to download a thumbnail for a UI image, using the image's title and version,
 * and exposes that request as this Invoker's function.
 */
package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.puzzle.mapper.Invoker
import com.mitalix.pbn.presentation.entity.UiImage
import io.reactivex.Single

class ResetImageUseCase(
        imageRepository: ImageRepository
) : Invoker<UiImage, Single<Int>>() {

    /**
     * A null image or null title throws IllegalStateException when the lambda runs.
     */
    private val action: (UiImage?) -> Single<Int> = { image ->
        val imageName = image?.title
                ?: throw IllegalStateException("Image name for image is null")
        imageRepository.downloadThumbnail(imageName, image.version)
    }

    override val function: (UiImage?) -> Single<Int> get() = action
}
