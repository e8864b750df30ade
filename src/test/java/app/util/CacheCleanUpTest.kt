package app.util

import com.mitalix.pbn.waitFor
import org.robolectric.RuntimeEnvironment
import app.data.prefs.AppPreferences
import app.image.repo.ImageRepository
import app.puzzle.mapper.UpdateProgressParam
import com.mitalix.pbn.App
import com.mitalix.pbn.offMain
import com.mitalix.pbn.domain.usecase.GetPuzzleCase
import com.mitalix.pbn.domain.usecase.UpdateImagesCase
import com.mitalix.pbn.domain.usecase.UpdateProgressUseCase
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The one-time clean-up of completed pictures' unpacked data, run by the app as it starts. */
@RunWith(RobolectricTestRunner::class)
class CacheCleanUpTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val repo get() = GlobalContext.get().get<ImageRepository>()
    private val prefs get() = GlobalContext.get().get<AppPreferences>()

    @After fun tearDown() = stopKoin()


    private fun complete(name: String) =
        UpdateProgressUseCase(repo).execute(UpdateProgressParam(name, setOf(0, 1, 2, 3), true)).blockingAwait()
    private fun row(name: String) = offMain { repo.getImage(name).blockingGet() }

    @Test fun nextStartDeletesCompletedPicturesDataPastOnesWithoutAStoredFile() {
        // the first start found nothing to clear and is done with it
        waitFor("the first start's clean-up") { !prefs.needClearCompletedImagesDataCache }

        offMain {
            UpdateImagesCase(repo).execute().blockingGet()
            // all_1 and texture_1 finished, but texture_1's data was never unpacked; all_2 is in progress
            listOf("all_1", "all_2").forEach { GetPuzzleCase(app, repo).execute(it).blockingGet() }
            complete("texture_1")
            complete("all_1")
            UpdateProgressUseCase(repo).execute(UpdateProgressParam("all_2", setOf(0), false)).blockingAwait()
        }
        assertNull(row("texture_1").puzzlePath)
        prefs.needClearCompletedImagesDataCache = true

        // the next start of the app
        stopKoin()
        app.onCreate()
        waitFor("the clean-up") { !prefs.needClearCompletedImagesDataCache }
        assertFalse(File(app.filesDir, "images/all_1/object.data").exists())
        assertNull(row("all_1").puzzlePath)
        assertTrue(File(app.filesDir, "images/all_2/object.data").exists())
        assertNotNull(row("all_2").puzzlePath)
        assertEquals(setOf(0, 1, 2, 3), row("all_1").progress)
    }
}
