package app.preview

import com.mitalix.pbn.waitFor
import android.app.Activity
import android.os.Looper
import app.image.repo.ImageRepository
import com.mitalix.pbn.App
import com.mitalix.pbn.domain.usecase.GetPuzzleCase
import com.mitalix.pbn.domain.usecase.UpdateImagesCase
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Previews of bundled pictures, rendered on io by the app's PreviewGenerator. */
@RunWith(RobolectricTestRunner::class)
class PreviewGeneratorTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val repo get() = GlobalContext.get().get<ImageRepository>()
    private val generator get() = GlobalContext.get().get<PreviewGenerator>()
    private fun image(name: String) = repo.getImage(name).subscribeOn(Schedulers.io()).blockingGet()
    private fun hasPreview(name: String) = image(name).previewPath.orEmpty().contains("images/$name/preview_")


    @Before fun setUp() {
        UpdateImagesCase(repo).execute().subscribeOn(Schedulers.io()).blockingGet()
        for (name in listOf("all_1", "all_2")) GetPuzzleCase(app, repo).execute(name).subscribeOn(Schedulers.io()).blockingGet()
    }

    @Test fun aLateSubscriberGetsThePreviewAndFlaggedPicturesAreRedrawnWhileTheAppIsInFront() {
        val result = generator.generatePreviewOrAddToQueue("all_1", null)
        waitFor("all_1's preview") { hasPreview("all_1") }
        assertEquals(image("all_1").previewPath, result.timeout(5, TimeUnit.SECONDS).blockingGet())
        // a .jpeg file holds a JPEG
        assertEquals(listOf(0xFF, 0xD8), java.io.File(image("all_1").previewPath!!).readBytes().take(2).map { it.toInt() and 0xFF })

        // in front, AppLifecycle has the generator listen for pictures flagged need_generate_preview
        val front = Robolectric.buildActivity(Activity::class.java).setup()
        assertNotNull(generator.updatesDisposable)
        repo.updateImageState("all_2", System.currentTimeMillis(), true).subscribeOn(Schedulers.io()).blockingAwait()
        waitFor("all_2's preview") { hasPreview("all_2") && !image("all_2").needGeneratePreview }

        // in the background it stops listening
        front.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        repo.updateImageState("all_1", System.currentTimeMillis(), true).subscribeOn(Schedulers.io()).blockingAwait()
        Thread.sleep(300)
        assertTrue(image("all_1").needGeneratePreview)
    }
}
