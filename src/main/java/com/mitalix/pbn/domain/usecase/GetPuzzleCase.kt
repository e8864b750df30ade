/*
 * Loads the stored image for an id and maps it through ImageLoader into a Puzzle. The id must be
 * non-null, or the !! throws before the repository is called.
 */
package com.mitalix.pbn.domain.usecase

import android.content.Context
import app.image.repo.ImageRepository
import app.image.puzzle.Puzzle
import app.puzzle.mapper.ImageLoader
import app.puzzle.mapper.Invoker
import io.reactivex.Single

class GetPuzzleCase(
    val context: Context,
    val repo: ImageRepository
) : Invoker<String, Single<Puzzle>>() {

    override val function: (imageId: String?) -> Single<Puzzle> = {
        repo.getImage(it!!)
            .map(ImageLoader(this))
    }
}
