/*
 * Typed access to the "commonPrefs" store at version 2: each property reads one key with a fixed
 * default through readBoolean, readInt or readLong, and each setter writes the same key through
 * putValue. Construction stamps the first-launch time under "isNewUser" when none is stored, while
 * onVersionChanged writes 1L there for data from version 1. Several read-only properties are plain
 * aliases of others and share their key.
 */
package app.data.prefs

import android.content.Context
import app.ui.base.VersionedPreferences
import com.mitalix.pbn.util.ZoomAnimationSwitches
import java.util.Calendar

/**
 * Version 2 of "commonPrefs". onVersionChanged below handles data stored under version 1.
 */
class AppPreferences (context: Context) : VersionedPreferences(context, 2,
    "commonPrefs", false) {

  /**
   * Only writes when the key reads 0, its unset default, so a stored timestamp or the 1L migration
   * marker is never overwritten here.
   */
  init {
    // "isNewUser" holds the time of the first launch
    if (newUserSince == 0L) {
      putValue(preferences, "isNewUser", Calendar.getInstance().timeInMillis)
    }
  }

  val isAllowNotifications: Boolean
    get() = readBoolean(true, "allowNotifications")
  val isAllowVibro: Boolean
    get() = readBoolean(true, "allowVibro")
  var bonusPicturesCount: Int
    get() = readInt(0, "bonusPicturesCount")
    set(value) = putValue(preferences, "bonusPicturesCount", value)
  val isHideColored: Boolean
    get() = readBoolean(false, "hideColored")
  var questionnairePictureCounter: Int
    get() = readInt(0, "questionnairePictureCounter")
    set(value) = putValue(preferences, "questionnairePictureCounter", value)
  val zoomAnimationDaysCounter: Int
    get() = readInt(0, "zoomAnimationDaysCounter")
  /**
   * Falls back to ZoomAnimationSwitches.ON.switchValue while the key is unset.
   */
  val zoomAnimationSwitch: Long
    get() = readLong(ZoomAnimationSwitches.ON.switchValue,
        "zoomAnimationSwitch")
  var needToShowDailyBadge: Boolean
    get() = readBoolean(false, "needToShowDailyBadge")
    set(value) = putValue(preferences, "needToShowDailyBadge", value)
  val isNeedToShowDailyBadge: Boolean
    get() = needToShowDailyBadge
  val isNeedToShowHideColoredBadge: Boolean
    get() = readBoolean(true, "needToShowHideColoredBadge")
  /**
   * A value of 0 means nothing is recorded and 1L marks an upgraded user; otherwise it is a
   * first-launch time in milliseconds.
   */
  val newUserSince: Long
    get() = readLong(0L, "isNewUser")
  val isVibrationEnabled: Boolean
    get() = isAllowVibro
  val isPushNotificationsEnabled: Boolean
    get() = isAllowNotifications
  val shouldNotifyUser: Boolean
    get() = isAllowNotifications
  val shownGdpr: Boolean
    get() = readBoolean(false, "shownGdpr")
  var amountCompletedImage: Int
    get() = readInt(0, "amountCompletedImage")
    set(value) = putValue(preferences, "amountCompletedImage", value)
  var sessionCount: Int
    get() = readInt(0, "sessionCount")
    set(value) = putValue(preferences, "sessionCount", value)
  /**
   * Read from the key "lastTimeNotifyType1", giving 0 when unset.
   */
  val lastDrawTime: Long
    get() = readLong(0L, "lastTimeNotifyType1")
  var needClearCompletedImagesDataCache: Boolean
    get() = readBoolean(true, "needClearCompletedImagesDataCache")
    set(value) = putValue(preferences, "needClearCompletedImagesDataCache", value)
  /**
   * Reads "" rather than null when unset; the setter and setLastModifyImageName write the same
   * key.
   */
  var nameLastModifyImage: String?
    get() = preferences.getString("nameLastModifyImage", "")
    set(value) = setLastModifyImageName(value)

  fun setLastModifyImageName(name: String?) {
    putValue(preferences, "nameLastModifyImage", name)
  }

  override fun onVersionChanged(context: Context, version: Int) {
    // users upgrading from version 1 are not treated as new
    if (version == 1) {
      putValue(preferences, "isNewUser", 1L)
    }
  }
}
