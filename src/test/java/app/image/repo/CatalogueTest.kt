/*
 * Checks catalogue sync and what the list use cases return afterwards, each test on a fresh
 * CatalogueFixture in a temporary folder. The first test syncs with the server up and reads the
 * rows directly. The second also runs the daily work, which unlocks pictures by the server's fixed
 * time. The third keeps the server down and relies on a time already stored in AppPrefs. tearDown
 * closes the fixture and stops Koin, which the fixture rebinds.
 */
package app.image.repo

import app.data.prefs.AppPrefs
import app.image.Image
import com.mitalix.pbn.data.memory.Category
import com.mitalix.pbn.domain.usecase.GetTimeUseCase
import com.mitalix.pbn.domain.usecase.ObserveDailyImagesUseCase
import com.mitalix.pbn.domain.usecase.ObserveHardImagesUseCase
import com.mitalix.pbn.domain.usecase.ObserveImagesByCatUseCase
import com.mitalix.pbn.domain.usecase.UpdateImagesCase
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Catalogue sync (bundled list + stand-in server), the daily unlock and the lists the screens read. */
@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Created inside each test, since the server-down case needs a different constructor argument.
     */
    private lateinit var f: CatalogueFixture

    @After fun tearDown() {
        f.close()
        stopKoin()
    }

    /**
     * Compared as sets wherever list order is not part of the rule.
     */
    private fun names(images: List<Image>) = images.map { it.name }.toSet()

    @Test fun syncFillsTheDbFromBundledListAndServer() {
        f = CatalogueFixture(tmp.root)
        // Ten rows: the seven bundled pictures plus the three the server lists.
        assertEquals(10, UpdateImagesCase(f.repo).execute().blockingGet())
        // a second sync updates the ten stored rows and inserts none
        assertEquals(10, UpdateImagesCase(f.repo).execute().blockingGet())

        assertEquals(setOf("all_1", "all_2", "animals_1", "hard_1", "daily_1", "bonus_1", "texture_1", "srv_1", "daily_2", "daily_3"),
            f.db.imageDao().observeAll().blockingFirst().map { it.name }.toSet())
        assertTrue(f.row("all_1").isLocal)
        // Bundled pictures point their preview into the app's assets.
        assertEquals("file:///android_asset/images/all_1/v1/thumbnail.png", f.row("all_1").previewPath)
        assertFalse(f.row("srv_1").isLocal)
        // Server pictures get their preview under the server address, with the picture's version
        // in the path.
        assertEquals(f.server!!.address() + "since_v1.23/release/srv_1/v3/thumbnail.png", f.row("srv_1").previewPath)
        // The time use case returns the server's fixed clock in epoch milliseconds.
        assertEquals(Instant.parse("2020-06-01T00:00:00Z").toEpochMilli(), GetTimeUseCase(f.repo).execute().blockingGet())
        // locked until the daily work has run
        assertTrue(ObserveImagesByCatUseCase(f.repo, f.prefs).execute(Category.ALL).blockingFirst().isEmpty())
    }

    @Test fun dailyWorkUnlocksByServerTimeAndTheListsShowIt() {
        f = CatalogueFixture(tmp.root)
        f.syncAndRunDailyWork()

        val byCategory = ObserveImagesByCatUseCase(f.repo, f.prefs)
        // Dailies and the still-locked bonus_1 are left out of ALL.
        assertEquals(setOf("all_1", "all_2", "animals_1", "hard_1", "texture_1", "srv_1"), names(byCategory.execute(Category.ALL).blockingFirst()))
        assertEquals(setOf("animals_1"), names(byCategory.execute(Category.ANIMALS).blockingFirst()))
        assertEquals(setOf("hard_1"), names(ObserveHardImagesUseCase(f.repo, f.prefs).execute().blockingFirst()))
        // dailies due before the server time, newest first; the 2099 one stays locked
        assertEquals(listOf("daily_2", "daily_1"), ObserveDailyImagesUseCase(f.repo).execute().blockingFirst().map { it.name })
        // The daily work sets the badge flag.
        assertTrue(f.prefs.needToShowDailyBadge)
        // An unlock time of zero means the bonus picture stays locked until its own unlock use
        // case runs.
        assertEquals(0L, f.row("bonus_1").unlockTime)
    }

    @Test fun serverDownSyncsBundledAndUnlocksByStoredTime() {
        f = CatalogueFixture(tmp.root, serverUp = false)
        // Stores the time the daily work falls back to when the server cannot be reached.
        AppPrefs(f.ctx).let { it.putValue(it.preferences, "LAST_DAILY_TIME", "2020-01-15T00:00:00+0000") }
        f.syncAndRunDailyWork()

        // Only the seven bundled rows are present.
        assertEquals(7, f.db.imageDao().countAll())
        // By the stored time, daily_1 is the only daily unlocked.
        assertEquals(listOf("daily_1"), ObserveDailyImagesUseCase(f.repo).execute().blockingFirst().map { it.name })
        assertTrue(names(ObserveImagesByCatUseCase(f.repo, f.prefs).execute(Category.ALL).blockingFirst()).contains("all_1"))
    }
}
