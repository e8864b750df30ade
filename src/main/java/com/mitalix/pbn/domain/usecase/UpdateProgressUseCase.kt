/*
 * Fetches the image named by the param's imageId, then hands this use case and the original param
 * to UpdateProgressMapper, which builds the Completable.
 */
package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.puzzle.mapper.Invoker
import app.puzzle.mapper.UpdateProgressMapper
import app.puzzle.mapper.UpdateProgressParam
import io.reactivex.Completable

class UpdateProgressUseCase(
        val imageRepository: ImageRepository
) : Invoker<UpdateProgressParam, Completable>() {

    private val action: (UpdateProgressParam?) -> Completable = {
        imageRepository.getImage(it!!.imageId!!)
                .flatMapCompletable(UpdateProgressMapper(this, it))
    }

    override val function: (UpdateProgressParam?) -> Completable get() = action
}
