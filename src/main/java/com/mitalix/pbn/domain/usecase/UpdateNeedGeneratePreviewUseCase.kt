/*
 * Loads an image by string id, then lets PreviewTimestampMapper, given this use case, turn it into
 * the returned Completable.
 */
package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.puzzle.mapper.Invoker
import app.puzzle.mapper.PreviewTimestampMapper
import io.reactivex.Completable

class UpdateNeedGeneratePreviewUseCase (
        val imageRepository: ImageRepository
) : Invoker<String, Completable>() {
    private val action: (String?) -> Completable = {
        imageRepository.getImage(it!!)
                .flatMapCompletable(PreviewTimestampMapper(this))
    }

    override val function: (String?) -> Completable get() = action
}
