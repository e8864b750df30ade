package app.home.viewmodel

import app.image.Image
import com.mitalix.pbn.presentation.entity.UiImage

/**
 * Excludes daily images and converts the rest to UI models
 */
object ExcludeDailyMapper : io.reactivex.functions.Function<List<Image>, List<UiImage>> {

    /**
     * Every result is marked rewarded and gets position 0.
     */
    override fun apply(values: List<Image>): List<UiImage> = values
            .filter { it.category != "daily" }
            .map { UiImage.create(it, 0, canBeRewarded = true) }

}
