package com.mitalix.pbn.domain.usecase

import android.content.Context
import app.image.repo.ImageRepository
import app.image.puzzle.Puzzle
import app.puzzle.mapper.ImageLoader
import app.puzzle.mapper.Invoker
import m.a.x

class GetPuzzleCase(
    private val context: Context,
    private val repo: ImageRepository
) : Invoker<String, x<Puzzle>>() {

    override val function: (imageId: String?) -> x<Puzzle> = {
        repo.getImage(it!!)
            .d(ImageLoader(this))
    }
}
