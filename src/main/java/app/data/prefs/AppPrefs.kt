package app.data.prefs

import android.content.Context
import app.ui.base.VersionedPreferences
import com.mitalix.pbn.gridSpan
import java.util.Calendar

/**
 * Opens the preference store named here at version 1, with isSecure set to true.
 */
class AppPrefs(context: Context) : VersionedPreferences(
    context = context,
    name = "com.mitalix.pbn.secure_prefs",
    version = 1,
    isSecure = true
) {

    /**
     * Before anything is stored, the hint count starts at gridSpan.
     */
    fun getHintCount() = preferences.getInt("HINT_COUNT", gridSpan)

    fun getHintCountIncrement() = preferences.getInt("HINT_COUNT_INCREMENT", 0)

    /**
     * Returns -1 when the key was never written, so that case is distinct from a stored zero.
     */
    fun getTinPaintCount() = preferences.getInt("TIN_PAINT_COUNT", -1)

    fun getTinPaintCountUsed() = preferences.getInt("TIN_PAINT_COUNT_USED", 0)

    fun recordAdsShownTime() {
        // Stores the current wall-clock time as epoch milliseconds.
        putValue(preferences, "LAST_TIME_ADS_SHOWN", Calendar.getInstance().timeInMillis)
    }

    fun setLastTimeGotBonus(time: Long) {
        putValue(preferences, "LAST_TIME_GOT_BONUS", time)
    }

    fun setHintCountIncrement(hintCount: Int) {
        putValue(preferences, "HINT_COUNT_INCREMENT", hintCount)
    }

    fun setTinPaintCount(count: Int) {
        putValue(preferences, "TIN_PAINT_COUNT", count)
    }

    fun getClosedHintBonusCount() = preferences.getInt("CLOSED_HINT_BONUS_COUNT", 0)

    fun isFollowFacebook() = preferences.getBoolean("FOLLOW_FACEBOOK", false)

    fun isFollowInstagram() = preferences.getBoolean("FOLLOW_INSTAGRAM", false)

}
