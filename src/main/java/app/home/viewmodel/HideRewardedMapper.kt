package app.home.viewmodel

import app.image.Image
import com.mitalix.pbn.presentation.entity.UiImage

/**
 * Excludes daily images and converts the rest to UI models
 */
class HideRewardedMapper(private val hideRewarded: Boolean) : m.a.e0.n_2<List<Image>, List<UiImage>> {

    override fun apply(values: List<Image>): List<UiImage> = values
            .filter { it.category != "daily" }
            .map { UiImage.getInstance(it, 0, isRewarded = !hideRewarded) }

}
