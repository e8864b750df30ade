package app.data.prefs

import android.content.Context
import app.ui.base.VersionedPreferences
import com.mitalix.pbn.DEFAULT_HINT_COUNT
import java.util.Calendar

/**
 * Opens the preference store named here at version 1, with private set to true.
 */
class AppPrefs(context: Context) : VersionedPreferences(
    context = context,
    prefName = "com.mitalix.pbn.secure_prefs",
    version = 1,
    private = true
) {

    /**
     * Before anything is stored, the hint count starts at DEFAULT_HINT_COUNT.
     */
    fun getHintCount() = preferences.getInt("HINT_COUNT", DEFAULT_HINT_COUNT)

    fun getHintCountIncrement() = preferences.getInt("HINT_COUNT_INCREMENT", 0)

    /**
     * Returns -1 when the key was never written, so that case is distinct from a stored zero.
     */
    var tinPaintCount: Int
        get() = preferences.getInt("TIN_PAINT_COUNT", -1)
        set(count) = putValue(preferences, "TIN_PAINT_COUNT", count)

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

    val closedHintBonusCount: Int
        get() = preferences.getInt("CLOSED_HINT_BONUS_COUNT", 0)

    fun isFollowFacebook() = preferences.getBoolean("FOLLOW_FACEBOOK", false)

    fun isFollowInstagram() = preferences.getBoolean("FOLLOW_INSTAGRAM", false)

    // Properties beside the get/set functions above; the JVM names keep the two forms apart.
    var hintCount: Int
        @JvmName("readHintCount") get() = getHintCount()
        set(value) = putValue(preferences, "HINT_COUNT", value)

    var hintCountIncrement: Int
        @JvmName("readHintCountIncrement") get() = getHintCountIncrement()
        @JvmName("writeHintCountIncrement") set(value) = setHintCountIncrement(value)

    var lastTimeGotBonus: Long
        get() = preferences.getLong("LAST_TIME_GOT_BONUS", 0L)
        @JvmName("writeLastTimeGotBonus") set(value) = setLastTimeGotBonus(value)

    var lastTimeGotGift: Long
        get() = preferences.getLong("LAST_TIME_GOT_GIFT", 0L)
        set(value) = putValue(preferences, "LAST_TIME_GOT_GIFT", value)

    val lastDailyTime: String
        get() = preferences.getString("LAST_DAILY_TIME", "") as String

    /**
     * The offered hints are the ones granted into HINT_COUNT_INCREMENT and not yet credited.
     */
    fun getHintsOffer() = hintCountIncrement

    fun setHintsOfferProgress(progress: Int) {
        hintCountIncrement = progress
    }

}
