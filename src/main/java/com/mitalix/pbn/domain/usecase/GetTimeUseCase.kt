/*
 * Takes the repository's current time and maps it through DateParser into a Long. The Unit input
 * is ignored.
 */
package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.puzzle.mapper.DateParser
import app.puzzle.mapper.Invoker
import io.reactivex.Single

class GetTimeUseCase(repo: ImageRepository) :
    Invoker<Unit, Single<Long>>() {

    override val function: (Unit?) -> Single<Long> = {
        repo.getCurrentTime()
            .map(DateParser)
    }
}
