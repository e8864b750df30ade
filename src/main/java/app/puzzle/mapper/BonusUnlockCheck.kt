package app.puzzle.mapper

import app.db.image.ImageDb
import com.mitalix.pbn.exception.BonusAlreadyUnlockedException
import m.a.e0.n_2

class BonusUnlockCheck(private val action: UnlockBonusAction) :
    n_2<ImageDb, String> {
    override fun apply(imageDb: ImageDb): String {
        // Any nonzero unlockTime throws, and the repo is then left untouched.
        if (imageDb.unlockTime != 0L) {
            throw BonusAlreadyUnlockedException()
        }

        action.useCase.repo.unlockImage(imageDb)

        return imageDb.previewPath
    }
}
