/*
 * Checks the app's two preference stores: AppPreferences, including its one-time upgrade of a
 * version 1 "commonPrefs" file, and the secure AppPrefs with its hint offer. Each test writes
 * through one instance and reads back through new ones, so only values committed to storage pass
 * the asserts.
 */
package app.data.prefs

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {

    private val ctx: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun versionOneStoreIsMigratedAndNewInstallRecordsFirstLaunch() {
        // "commonPrefs" as version 1 left it: a user who turned notifications off
        val v1 = ctx.getSharedPreferences("commonPrefs", Context.MODE_PRIVATE)
        // commit writes synchronously, so the constructor below sees the version 1 values.
        v1.edit().putInt("currentVersion", 1).putBoolean("allowNotifications", false).commit()

        val upgraded = AppPreferences(ctx)
        assertEquals(1L, upgraded.newUserSince) // an upgrader is not a new user
        // After construction the stored version reads 2, and the user's old notification choice is
        // kept.
        assertEquals(2, v1.getInt("currentVersion", -1))
        assertFalse(upgraded.isAllowNotifications)
        assertFalse(upgraded.shouldNotifyUser)
        assertEquals(1L, AppPreferences(ctx).newUserSince) // the migration runs once

        // Clearing the store makes the next construction look like a new install.
        v1.edit().clear().commit()
        val before = System.currentTimeMillis()
        val fresh = AppPreferences(ctx)
        // A new install stamps newUserSince with the current time, bounded here by the clock
        // before and after construction.
        assertTrue(fresh.newUserSince >= before && fresh.newUserSince <= System.currentTimeMillis())
        assertTrue(fresh.isAllowNotifications)
    }

    @Test
    fun valuesAreStoredByTypeAndOfferedHintsAreCreditedOnce() {
        val prefs = AppPreferences(ctx)
        prefs["shownGdpr"] = true
        // Inside with(prefs), the set and get extensions on the preferences object are in scope.
        with(prefs) { preferences.set("lastNumberNotify1", 3) }
        prefs.nameLastModifyImage = "cat1"
        assertTrue(prefs.shownGdpr)
        val number: Int = with(prefs) { preferences.get("lastNumberNotify1", 0) }
        assertEquals(3, number)
        assertEquals("cat1", prefs.nameLastModifyImage)
        prefs.setLastModifyImageName(null) // a null string clears the key
        assertEquals("", prefs.nameLastModifyImage)
        // A missing key yields the given default.
        assertEquals(0L, prefs.get("totalActiveAppTime", 0L))
        try {
            prefs.putValue("totalActiveAppTime", 1.5)
            // This error is thrown inside try but is not caught by the catch below, so the test
            // fails if putValue accepts a Double.
            throw AssertionError("a Double must not be stored")
        } catch (expected: UnsupportedOperationException) {
        }

        // hints granted by a gift are offered on the paint screen, then credited and reset
        val secure = AppPrefs(ctx)
        // A fresh install starts with 2 hints.
        assertEquals(2, secure.hintCount)
        secure.hintCountIncrement += 3
        assertEquals(3, secure.getHintsOffer())
        // Crediting the offer gives 2 + 3 = 5; zeroing the progress afterwards withdraws the
        // offer.
        secure.hintCount = secure.hintCount + secure.getHintsOffer()
        secure.setHintsOfferProgress(0)
        // New instances read back the committed 5 hints and no offer.
        assertEquals(5, AppPrefs(ctx).getHintCount())
        assertEquals(0, AppPrefs(ctx).getHintsOffer())
    }
}
