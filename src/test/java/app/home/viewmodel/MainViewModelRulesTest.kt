/*
 * Feeds server times to MainViewModel's daily jar-of-paint and gift rules, then checks the counts
 * and the pending timestamp it leaves in AppPrefs and on itself. All times are offsets from one
 * noon. The view model is taken lazily from Koin, and the prefs are fetched again on each access.
 */
package app.home.viewmodel

import android.os.Looper
import app.data.prefs.AppPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The daily gift and jar-of-paint rules Home's view model applies to the server time. */
@RunWith(RobolectricTestRunner::class)
class MainViewModelRulesTest {

    /**
     * Lazy, so the view model is created on first use inside a test rather than when the class is
     * constructed.
     */
    private val vm by lazy { GlobalContext.get().get<MainViewModel>() }
    private val storage get() = GlobalContext.get().get<AppPrefs>()
    /**
     * Seconds are set to 0 but milliseconds keep today's value; since every time used is an offset
     * from this one, that value cancels out.
     */
    private val noon = Calendar.getInstance().apply { set(2021, Calendar.JANUARY, 10, 12, 0, 0) }.timeInMillis
    private val hour = 3_600_000L

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun jarOfPaintStartsAtOneAndTheDailyGrantAddsThreeOncePerDay() {
        // With false the count only takes its starting value of 1, and no grant follows, even a
        // day later.
        vm.applyTinPaintTime(false, noon)
        assertEquals(1, storage.tinPaintCount)
        vm.applyTinPaintTime(false, noon + 24 * hour)
        assertEquals(1, storage.tinPaintCount)
        vm.applyTinPaintTime(true, noon)
        vm.applyTinPaintTime(true, noon + hour)
        // The second true call falls on the same day, so there is only one grant: 1 + 3 = 4.
        assertEquals(4, storage.tinPaintCount)
        vm.applyTinPaintTime(true, noon + 24 * hour)
        // The next day grants again: 4 + 3 = 7.
        assertEquals(7, storage.tinPaintCount)
    }

    @Test
    fun giftIsPendingOnlyOnADayAfterTheLastOneTaken() {
        storage.lastTimeGotGift = noon
        vm.applyGiftTimestamp(false, noon + hour)
        // -1 means no gift is pending, because this is the same day as the last gift taken.
        assertEquals(-1L, vm.lastTimestamp)
        vm.applyGiftTimestamp(true, noon + 24 * hour)
        assertEquals(-1L, vm.lastTimestamp)
        vm.applyGiftTimestamp(false, noon + 24 * hour)
        // The pending timestamp shows only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(noon + 24 * hour, vm.lastTimestamp)
    }
}
