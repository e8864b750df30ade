package app.home.viewmodel

import app.image.Image
import com.mitalix.pbn.presentation.entity.UiImage

/**
 * Excludes daily images and converts the rest to UI models
 */
class HideRewardedMapper(private val hideRewarded: Boolean) : io.reactivex.functions.Function<List<Image>, List<UiImage>> {

    override fun apply(values: List<Image>): List<UiImage> = values
            .filter { it.category != "daily" }
            .map { UiImage.create(it, 0, canBeRewarded = !hideRewarded) }

}
