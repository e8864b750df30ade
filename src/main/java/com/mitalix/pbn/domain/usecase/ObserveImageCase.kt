/*
 * Observes one image by id, mapping each emission through ImageToEntryMapper. A null id throws at
 * the !!.
 */
package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.image.Image
import app.puzzle.mapper.ImageToEntryMapper
import app.puzzle.mapper.Invoker
import io.reactivex.Flowable

class ObserveImageCase(repo: ImageRepository) : Invoker<String, Flowable<Image>>() {

    override val function: (String?) -> Flowable<Image> = {
        repo.getImageById(it!!)
            .map(ImageToEntryMapper)
    }
}
