package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.image.Image
import app.puzzle.mapper.ImageToEntryMapper
import app.puzzle.mapper.Invoker
import m.a.g

class ObserveImageCase(repo: ImageRepository) : Invoker<String, g<Image>>() {

    override val function: (String?) -> g<Image> = {
        repo.getImageById(it!!)
            .a(ImageToEntryMapper)
    }
}
