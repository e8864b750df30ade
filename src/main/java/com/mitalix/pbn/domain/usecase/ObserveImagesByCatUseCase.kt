/*
 * Picks the query by category: ALL uses the filtered-all query, and any other value queries that
 * category. Both results pass through BonusCategoryFilter. The hide-colored preference is read
 * once per call. A null category is not ALL, so it reaches the !! and throws.
 */
package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.data.prefs.AppPreferences
import app.image.Image
import app.puzzle.mapper.BonusCategoryFilter
import app.puzzle.mapper.Invoker
import com.mitalix.pbn.data.memory.Category
import io.reactivex.Flowable

class ObserveImagesByCatUseCase(
    repo: ImageRepository,
    prefs: AppPreferences
) : Invoker<Category, Flowable<List<Image>>>() {

    override val function: (category: Category?) -> Flowable<List<Image>> = {
        val hideColored = prefs.isHideColored
        (if (it == Category.ALL)
            repo.getImagesFiltered(hideColored)
        else
            repo.getImagesByCategory(it!!, hideColored)
        ).map(BonusCategoryFilter)
    }
}
