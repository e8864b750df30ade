/*
 * Checks the rules behind the home lists without any screen: how UiImage picks a label, the
 * rewarded and daily filters, the date headers of the daily list, and two view models taken from
 * Koin. Pictures come from one helper that fills the Image constructor with defaults, so each case
 * sets only what it tests. The view model tests drain the main looper, observe LiveData forever,
 * push inputs and count what comes out. tearDown stops Koin so the global context does not carry
 * into the next test.
 */
package app.home.viewmodel

import android.os.Looper
import app.calendar.list.DailyMonthHeader
import app.calendar.list.DailyYearHeader
import app.calendar.list.DatedUiImage
import app.image.Image
import com.mitalix.pbn.data.memory.Category
import com.mitalix.pbn.presentation.entity.UiImage
import com.mitalix.pbn.presentation.entity.UiImage.ImageLabel
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the home lists rest on: labels, reward, date headers, the daily bonus day, click routing. */
@RunWith(RobolectricTestRunner::class)
class HomeListRulesTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * The id doubles as name and file uri, and only the named arguments vary between cases.
     */
    private fun image(id: String, category: String = "all", type: String? = null, completed: Boolean = false,
                      progress: Set<Int>? = null, created: Long = 0L, date: Calendar? = null, hard: Boolean = false) =
        Image(id, "file:///$id.png", 1L, created, category, type, true, completed, progress, date, 1L, id, hard, 1, false, false)

    @Test
    fun labelsRewardAndNewFollowTheirOrder() {
        val now = System.currentTimeMillis()
        val fresh = UiImage.create(image("a", created = now), 0, true)
        assertEquals(ImageLabel.NEW, fresh.resolveLabel())
        // Any progress, even a single segment, takes away NEW.
        assertFalse(UiImage.create(image("b", created = now, progress = setOf(1)), 0, true).isNew)
        // One millisecond past NEW_WINDOW_MS is already too old to count as new.
        assertFalse(UiImage.create(image("c", created = now - UiImage.NEW_WINDOW_MS - 1), 0, true).isNew)
        // BONUS wins even over NEW; HARD only while not owned
        assertEquals(ImageLabel.BONUS, UiImage.create(image("d", "bonus", created = now), 0, true).resolveLabel())
        assertEquals(ImageLabel.HARD, UiImage.create(image("e", hard = true), 0, true).resolveLabel())
        // A completed hard picture carries no label at all.
        assertNull(UiImage.create(image("f", hard = true, completed = true), 0, true).resolveLabel())

        // rewarded only for type "rewarded" still to watch, and only where rewards are allowed
        val pictures = listOf(image("g", type = "rewarded"), image("h"), image("i", "daily"))
        // HideRewardedMapper drops the daily picture i and keeps g and h in their order.
        assertEquals(listOf("g", "h"), HideRewardedMapper(false).apply(pictures).map { it.imageId })
        assertEquals(listOf(true, false), HideRewardedMapper(false).apply(pictures).map { it.rewarded })
        // With its argument set to true, no picture is marked rewarded, not even g.
        assertEquals(listOf(false, false), HideRewardedMapper(true).apply(pictures).map { it.rewarded })
        // ExcludeDailyMapper drops i and marks g as rewarded, just as HideRewardedMapper(false)
        // does.
        assertEquals(listOf(true, false), ExcludeDailyMapper.apply(pictures).map { it.rewarded })
    }

    @Test
    fun dailyListGetsOneYearAndMonthHeaderBeforeEachChange() {
        // clear() runs first, so hours, minutes and milliseconds are zero and only the date
        // differs between pictures.
        fun day(y: Int, m: Int, d: Int) = Calendar.getInstance().apply { clear(); set(y, m, d) }
        val pictures = listOf(
            image("d1", "daily", date = day(2019, Calendar.DECEMBER, 31)),
            image("d2", "daily", date = day(2020, Calendar.JANUARY, 1), hard = true),
            image("d3", "daily", date = day(2020, Calendar.JANUARY, 2), hard = true, completed = true),
            image("d4", "daily"),
            image("d5", "daily", date = day(2020, Calendar.FEBRUARY, 1)))
        // Raw pictures pass through EntityToImageMapper, then DateSeparatorMapper inserts the
        // headers; the undated d4 is left out of the result.
        val items = DateSeparatorMapper.instance.apply(EntityToImageMapper.instance.apply(pictures)) as List<*>
        // Months are zero-based, so M11 is December and M0 is January. d3 shares d2's month and
        // gets no header, and d5 gets only a month header because the year is unchanged.
        assertEquals(listOf("Y2019", "M11", "d1", "Y2020", "M0", "d2", "d3", "M1", "d5"), items.map {
            when (it) {
                is DailyYearHeader -> "Y" + it.date!![Calendar.YEAR]
                is DailyMonthHeader -> "M" + it.date!![Calendar.MONTH]
                else -> (it as DatedUiImage).imageId
            }
        })
        // HARD shows on a daily picture only until it is finished
        assertEquals(ImageLabel.HARD, (items[5] as DatedUiImage).resolveLabel())
        assertNull((items[6] as DatedUiImage).resolveLabel())
    }

    @Test
    fun bonusOfferFiresOnANewDayOnly() {
        // Drains startup work posted to the main looper before the view model is taken from Koin.
        shadowOf(Looper.getMainLooper()).idle()
        val viewModel = GlobalContext.get().get<CategoryViewModel> { parametersOf(Category.ALL) }
        var offers = 0
        viewModel.emptyEvent.observeForever { offers++ }
        // One day in milliseconds, so "+ day" below moves to the same time on the next calendar
        // day.
        val day = 24 * 60 * 60 * 1000L
        // Seconds and milliseconds are not cleared, but every later time is an offset from this
        // one, so they cancel out.
        val first = Calendar.getInstance().apply { set(2020, Calendar.MARCH, 3, 10, 0) }.timeInMillis
        checkBonusTime(viewModel, first) // the first time is only stored
        assertEquals(first, viewModel.preferences.lastTimeGotBonus)
        // A minute later is still the same day, so no offer is made.
        checkBonusTime(viewModel, first + 60_000)
        assertEquals(0, offers)
        checkBonusTime(viewModel, first + day)
        assertEquals(1, offers)
        // lastTime holds the time of the offer that was shown, while the stored time stays
        // unchanged.
        assertEquals(first + day, viewModel.lastTime)
        assertEquals(first, viewModel.preferences.lastTimeGotBonus) // stored when the offer is claimed or closed
    }

    @Test
    fun ownedPictureIsSharedOtherIsOpenedAndRepeatedTapsWithinASecondCountOnce() {
        shadowOf(Looper.getMainLooper()).idle()
        val viewModel = GlobalContext.get().get<DailyViewModel>()
        val names = mutableListOf<String>()
        val opened = mutableListOf<String>()
        viewModel.nameEvent.observeForever { names += it }
        viewModel.imageEvent.observeForever { opened += it.imageId }
        val owned = UiImage.create(image("done", completed = true), 0, true)
        val fresh = UiImage.create(image("new"), 0, true)
        // The completed picture goes to nameEvent, the sharing path, not to imageEvent.
        viewModel.imageSubject.onNext(owned)
        viewModel.imageSubject.onNext(fresh) // within the second: dropped
        assertEquals(listOf("done"), names)
        assertTrue(opened.isEmpty())
        // Waits past the one-second window on the real clock, so the next tap is accepted.
        Thread.sleep(1100)
        viewModel.imageSubject.onNext(fresh)
        assertEquals(listOf("new"), opened)
        // Opening a picture also sets selectedEvent to that same picture.
        assertEquals("new", viewModel.selectedEvent.value!!.imageId)
    }
}
