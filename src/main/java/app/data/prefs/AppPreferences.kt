package app.data.prefs

import android.content.Context
import app.ui.base.VersionedPreferences
import com.mitalix.pbn.util.ZoomAnimationSwitches
import java.util.Calendar

/**
 * Version 2 of "commonPrefs". onUpdate below handles data stored under version 1.
 */
class AppPreferences (context: Context) : VersionedPreferences(context, 2,
    "commonPrefs", false) {

  init {
    // "isNewUser" holds the time of the first launch
    if (newUserSince == 0L) {
      putValue(preferences, "isNewUser", Calendar.getInstance().timeInMillis)
    }
  }

  val allowNotifications: Boolean
    get() = readBoolean(true, "allowNotifications")
  val allowVibro: Boolean
    get() = readBoolean(true, "allowVibro")
  val bonusPicturesCount: Int
    get() = readInt(0, "bonusPicturesCount")
  val hideColored: Boolean
    get() = readBoolean(false, "hideColored")
  var questionnairePictureCounter: Int
    get() = readInt(0, "questionnairePictureCounter")
    set(value) = putValue(preferences, "questionnairePictureCounter", value)
  val zoomAnimationDaysCounter: Int
    get() = readInt(0, "zoomAnimationDaysCounter")
  /**
   * Falls back to ZoomAnimationSwitches.ON when nothing is stored.
   */
  val zoomAnimationSwitch: Long
    get() = readLong(ZoomAnimationSwitches.ON.switchValue,
        "zoomAnimationSwitch")
  val needToShowDailyBadge: Boolean
    get() = readBoolean(false, "needToShowDailyBadge")
  val needToShowHideColoredBadge: Boolean
    get() = readBoolean(true, "needToShowHideColoredBadge")
  val newUserSince: Long
    get() = readLong(0L, "isNewUser")

  fun setLastModifyImageName(name: String?) {
    putValue(preferences, "nameLastModifyImage", name)
  }

  override fun onUpdate(context: Context, version: Int) {
    // users upgrading from version 1 are not treated as new
    if (version == 1) {
      // 1L is non-zero, so the check in init never replaces it with the current time.
      putValue(preferences, "isNewUser", 1L)
    }
  }
}
