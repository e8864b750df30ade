/*
 * Loads an image by string id and maps it through BonusUnlockCheck, which receives this use case,
 * to produce a String.
 */
package com.mitalix.pbn.domain.usecase

import app.image.repo.ImageRepository
import app.puzzle.mapper.BonusUnlockCheck
import app.puzzle.mapper.Invoker
import io.reactivex.Single

class UnlockBonusImageUseCase(
        val imageRepository: ImageRepository
) : Invoker<String, Single<String>>() {

    private val action: (String?) -> Single<String> = {
        imageRepository.getImage(it!!)
                .map(BonusUnlockCheck(this))
    }

    override val function: (String?) -> Single<String> get() = action
}
