/*
 * Claims a bonus image once and returns its preview path; a row that already has a nonzero unlock
 * time raises BonusAlreadyUnlockedException before the repository is called.
 */
package app.puzzle.mapper

import app.db.image.ImageDb
import com.mitalix.pbn.domain.usecase.UnlockBonusImageUseCase
import com.mitalix.pbn.exception.BonusAlreadyUnlockedException
import io.reactivex.functions.Function

class BonusUnlockCheck(private val action: UnlockBonusImageUseCase) :
    Function<ImageDb, String> {
    override fun apply(imageDb: ImageDb): String {
        if (imageDb.unlockTime != 0L) {
            throw BonusAlreadyUnlockedException()
        }

        action.imageRepository.claimBonus(imageDb)

        return imageDb.previewPath!!
    }
}
