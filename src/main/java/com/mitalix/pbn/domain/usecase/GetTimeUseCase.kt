package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.puzzle.mapper.DateParser
import app.puzzle.mapper.Invoker
import m.a.x

class GetTimeUseCase(repo: ImageRepository) :
    Invoker<Unit, x<Long>>() {

    override val function: (Unit?) -> x<Long> = {
        repo.getCurrentTime()
            .d(DateParser)
    }
}
