/*
 * Follows one picture at a time through the use cases the paint and home screens call, using a
 * CatalogueFixture that is synced and has its daily work already run. open and saveProgress block
 * on their use case, so each assert sees the result in the database or on disk. The checks cover
 * unpacking a puzzle once, merging saved progress, the completed and hide-colored lists, the
 * one-time bonus unlock, watermark removal and the reset that a thumbnail download performs.
 */
package app.image.repo

import app.puzzle.mapper.UpdateProgressParam
import com.mitalix.pbn.data.memory.Category
import com.mitalix.pbn.domain.usecase.GetPuzzleCase
import com.mitalix.pbn.domain.usecase.ImagesWorkUseCase
import com.mitalix.pbn.domain.usecase.ObserveCompletedImagesUseCase
import com.mitalix.pbn.domain.usecase.ObserveImagesByCatUseCase
import com.mitalix.pbn.domain.usecase.RemoveWatermarkUseCase
import com.mitalix.pbn.domain.usecase.UnlockBonusImageUseCase
import com.mitalix.pbn.domain.usecase.UpdateProgressUseCase
import com.mitalix.pbn.exception.BonusAlreadyUnlockedException
import com.mitalix.pbn.exception.RoomException
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** A picture's life through the use cases: open, progress, completion, bonus, watermark, reset. */
@RunWith(RobolectricTestRunner::class)
class PictureTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var f: CatalogueFixture

    @Before fun setUp() {
        f = CatalogueFixture(tmp.root)
        // Runs the daily work so that the pictures opened below are unlocked.
        f.syncAndRunDailyWork()
    }

    @After fun tearDown() {
        f.close()
        stopKoin()
    }

    /**
     * Unpacks the picture's pack when needed and returns the puzzle with its saved progress
     * applied.
     */
    private fun open(name: String) = GetPuzzleCase(f.ctx, f.repo).execute(name).blockingGet()
    private fun saveProgress(name: String, done: Set<Int>, completed: Boolean) =
        UpdateProgressUseCase(f.repo).execute(UpdateProgressParam(name, done, completed)).blockingAwait()

    @Test fun openUnpacksOnceThenReusesTheFileWithProgressApplied() {
        assertTrue(open("all_1").completed.isEmpty())
        // The row records where the puzzle was unpacked.
        val unpacked = File(f.row("all_1").puzzlePath!!)
        assertEquals(File(f.ctx.filesDir, "images/all_1/object.data"), unpacked)
        // Opening one picture makes it the only picture in work.
        assertEquals(listOf("all_1"), ImagesWorkUseCase(f.repo).execute().blockingFirst().map { it.name })

        saveProgress("all_1", setOf(1, 2), false)
        // The file's modification time is set to 0, so a second unpack would show up as a changed
        // time.
        unpacked.setLastModified(0)
        assertEquals(setOf(1, 2), open("all_1").completed)
        // Still 0, so the second open reused the file.
        assertEquals(0L, unpacked.lastModified())

        // a server picture downloads its pack; once unpacked it opens without the server
        assertEquals(4, open("srv_1").segments.size)
        f.server!!.close()
        // With the server closed the pack is read from disk, so this open needs no network.
        assertEquals(4, open("srv_1").segments.size)
        // For a texture picture, the puzzle's name carries the path of its unpacked texture file.
        assertEquals(File(f.ctx.filesDir, "images/texture_1/texture.jpg").path, open("texture_1").name)
    }

    @Test fun completionShowsInCompletedAndHideColoredDropsIt() {
        saveProgress("all_1", setOf(0, 1), false)
        // Saved progress is merged: {0, 1} followed by {2, 3} gives all four.
        saveProgress("all_1", setOf(2, 3), true)
        assertEquals(setOf(0, 1, 2, 3), f.row("all_1").progress)
        assertEquals(listOf("all_1"), ObserveCompletedImagesUseCase(f.repo).execute().blockingFirst().map { it.name })

        // Writes the raw hideColored flag straight into the preferences the use case reads.
        f.prefs.putValue(f.prefs.preferences, "hideColored", true)
        assertFalse(ObserveImagesByCatUseCase(f.repo, f.prefs).execute(Category.ALL).blockingFirst().any { it.name == "all_1" })

        saveProgress("all_1", emptySet(), false)
        // Saving an empty set clears progress to an empty set, not to null.
        assertEquals(emptySet<Int>(), f.row("all_1").progress)
    }

    @Test fun bonusUnlocksOnce() {
        val unlock = UnlockBonusImageUseCase(f.repo)
        // Unlocking returns the picture's preview path.
        assertEquals("file:///android_asset/images/bonus_1/v1/thumbnail.png", unlock.execute("bonus_1").blockingGet())
        assertEquals(listOf("bonus_1"), ObserveImagesByCatUseCase(f.repo, f.prefs).execute(Category.BONUS).blockingFirst().map { it.name })
        // A second unlock fails instead of returning the path again.
        unlock.execute("bonus_1").test().assertError(BonusAlreadyUnlockedException::class.java)
    }

    @Test fun watermarkRemovalAndReset() {
        RemoveWatermarkUseCase(f.repo).execute("all_1").blockingAwait()
        assertTrue(f.row("all_1").hasNoWatermark)
        // An unknown name fails with RoomException.
        RemoveWatermarkUseCase(f.repo).execute("nope").test().assertError(RoomException::class.java)

        saveProgress("srv_1", setOf(1), true)
        // 3 matches srv_1's version on the server.
        assertEquals(1, f.repo.downloadThumbnail("srv_1", 3).blockingGet())
        val reset = f.row("srv_1")
        // The download resets the picture: progress becomes null, the modification time 0, and the
        // preview points at the server again.
        assertNull(reset.progress)
        assertEquals(0L, reset.lastModifiedTimestamp)
        assertEquals(f.server!!.address() + "since_v1.23/release/srv_1/v3/thumbnail.png", reset.previewPath)
    }
}
