/*
 * Runs ShareActivity and ShareViewModel with the app's real Koin graph and database, on pictures
 * marked finished as the paint screen leaves them. setUp empties FileProvider's path cache and
 * syncs the catalogue. finish stores full progress and a preview file for a name, and open starts
 * the screen and returns once the view model holds the picture. One test follows copy, share,
 * save, watermark removal and restart; the other puts a recording tracker into Koin and checks
 * when milestones and the rating prompt come.
 */
package com.mitalix.pbn.presentation.activity

import com.mitalix.pbn.waitFor
import android.Manifest
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import org.robolectric.RuntimeEnvironment
import app.data.prefs.AppPreferences
import analytics.Tracker
import app.image.repo.ImageRepository
import com.belrelix.analytics.AnalyticsEvent
import com.belrelix.analytics.AnalyticsUserProperty
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.App
import com.mitalix.pbn.offMain
import com.mitalix.pbn.domain.usecase.UpdateImagesCase
import app.puzzle.mapper.UpdateProgressParam
import com.mitalix.pbn.domain.usecase.UpdateProgressUseCase
import com.mitalix.pbn.presentation.fragment.dialogs.RateReviewDialog
import com.mitalix.pbn.presentation.viewmodel.ShareViewModel
import java.io.File
import kotlinx.android.synthetic.main.activity_share.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * The share screen opened as My works opens it, on the bundled picture all_1 finished with a
 * preview on disk.
 */
@RunWith(RobolectricTestRunner::class)
class ShareActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val repo get() = GlobalContext.get().get<ImageRepository>()
    private val prefs get() = GlobalContext.get().get<AppPreferences>()

    @Before fun setUp() {
        // FileProvider keeps each authority's roots in a static map: drop an earlier test's folders
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
        offMain { UpdateImagesCase(repo).execute().blockingGet() }
    }

    @After fun tearDown() {
        // FirebaseRemoteConfig's default instance is shared by the whole process, and the second
        // test sets a prompt number on it.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap())
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    private fun row(name: String) = offMain { repo.getImage(name).blockingGet() }

    /** The picture as the paint screen leaves it: completed, its preview written. */
    private fun finish(name: String) = offMain {
        // All four segment numbers, 0 to 3, are stored with completed set to true.
        UpdateProgressUseCase(repo).execute(UpdateProgressParam(name, mutableSetOf(0, 1, 2, 3), true)).blockingAwait()
        val preview = File(app.filesDir, "images/$name/preview.png").apply { parentFile!!.mkdirs() }
        preview.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The preview path is stored on the row together with the current time.
        repo.updateImageUrl(name, preview.path, System.currentTimeMillis())
    }

    /**
     * The picture name and the new-finish flag travel as extras, and open returns only once
     * imageLiveData has a value.
     */
    private fun open(name: String, newlyFinished: Boolean) = Robolectric.buildActivity(ShareActivity::class.java,
        Intent(app, ShareActivity::class.java).putExtra("image_id", name).putExtra("is_new_finished_image", newlyFinished)
    ).setup().get().also { a -> waitFor("the picture") { a.viewModel.imageLiveData.value != null } }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; returns null when
     * none does.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    @Test fun finishedPictureCopiedSharedSavedUnwatermarkedByVideoAndRestarted() {
        finish("all_1")
        val a = open("all_1", false)
        assertEquals("all_1", a.viewModel.imageLiveData.value!!.imageId)
        val description = a.description.text as Spanned
        // There is exactly one coloured span, and it covers just the hashtag.
        val span = description.getSpans(0, description.length, ForegroundColorSpan::class.java).single()
        assertEquals("#relaxcolorapp", description.subSequence(description.getSpanStart(span), description.getSpanEnd(span)).toString())
        assertEquals(View.VISIBLE, a.watermark.visibility)

        // copy the hashtag
        a.window.decorView.withText(a.getString(R.string.share_copy))!!.performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("#relaxcolorapp", clipboard.primaryClip!!.getItemAt(0).text)

        // share: a chooser over the watermarked preview, handed out by the FileProvider
        val chooser = ComponentName("android", "com.android.internal.app.ChooserActivity")
        // A chooser activity is registered with an ACTION_CHOOSER filter so that the share intent
        // can resolve.
        shadowOf(app.packageManager).addActivityIfNotPresent(chooser)
        shadowOf(app.packageManager).addIntentFilterForActivity(chooser,
            IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        a.findViewById<View>(R.id.instagram_button_frame).performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, started.action)
        val send = started.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("#relaxcolorapp", send.getStringExtra(Intent.EXTRA_TEXT))
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared file is handed out as a content URI under the app's FileProvider authority,
        // not as a file path.
        assertEquals("com.mitalix.paintbynumber", uri.authority)
        // The watermarked copy is a JPEG: its first two bytes are the JPEG start-of-image marker.
        assertEquals(listOf(0xFF, 0xD8), File(app.filesDir, "images/all_1/preview_watermarked.jpeg").readBytes().take(2).map { it.toInt() and 0xFF })

        // save to the gallery (shared storage mounted): the screen asks for the storage permission,
        // which the app declares for this SDK, the user grants it, then the media scanner is told
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Shared storage is backed by a folder in the cache directory, so the save writes a real
        // file.
        ShadowEnvironment.addExternalDir(File(app.cacheDir, "sdcard").path)
        a.save_button.performClick()
        val asked = shadowOf(a).lastRequestedPermission
        // Only the write permission is requested, and the manifest declares it.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in declared)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The grant is delivered by calling the callback directly with the code and permissions
        // the screen asked for.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertEquals(a.getString(R.string.share_success_save_message), ShadowToast.getTextOfLatestToast())
        // The last broadcast asks the media scanner to scan the saved file, which exists at that
        // path.
        val scan = shadowOf(app).broadcastIntents.last()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.action)
        assertTrue(File(scan.data!!.path!!).exists())

        // a rewarded video removes the watermark
        a.watermark.performClick()
        // The video's reward arrives later, so the test waits for the watermark view to go.
        waitFor("the watermark gone") { a.watermark.visibility == View.GONE }
        // The removal is also stored on the row, not only on the view.
        assertTrue(row("all_1").hasNoWatermark)

        // restart: confirmed, the progress goes and the paint screen opens on the picture
        a.restart_button.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the paint screen") { a.isFinishing }
        val reset = row("all_1")
        // Restarting clears progress to null and sets completed to false.
        assertNull(reset.progress)
        assertFalse(reset.isCompleted!!)
        val paint = shadowOf(a).nextStartedActivity
        assertEquals(PaintActivity::class.java.name, paint.component!!.className)
        // PaintActivity gets the picture under EXTRA_IMAGE_ID.
        assertEquals("all_1", paint.getStringExtra("EXTRA_IMAGE_ID"))
        assertTrue(a.isFinishing)
    }

    @Test fun milestoneAtFivePicturesAndRateDialogFromTheConfiguredPictureThenEveryFourthUntilShown() {
        val events = mutableListOf<AnalyticsEvent>()
        // override = true lets this module replace the app's Tracker with one that records every
        // event.
        loadKoinModules(module(override = true) {
            single<Tracker> {
                object : Tracker {
                    override fun setUserProperty(property: AnalyticsUserProperty) {}
                    override fun trackEvent(event: AnalyticsEvent) { events += event }
                    override fun onPause() {}
                    override fun onResume() {}
                }
            }
        })
        // With this setting the prompt first comes on the second counted picture.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("serial_number_of_pic_for_review" to 2L))
        val names = listOf("all_1", "all_2", "animals_1", "hard_1", "daily_1", "bonus_1", "texture_1")
        fun prompts(newlyFinished: Boolean = true): Boolean {
            // Each call builds a fresh view model for all_1 and reports whether its prompt
            // LiveData emitted; five rounds of a 40 ms sleep and an idle give the background work
            // time to post.
            val vm = GlobalContext.get().get<ShareViewModel> { parametersOf("all_1", newlyFinished) }
            var prompted = false
            vm.reviewLiveData.observeForever(Observer { prompted = true })
            waitFor("the picture") { vm.imageLiveData.value != null }
            repeat(5) { Thread.sleep(40); idle() }
            return prompted
        }
        val counted = names.take(6).map { finish(it); prompts() }
        // Six finishes in turn: the prompt comes at 2, the configured number, and at 2 + 4 = 6,
        // but not at 1, 3, 4 or 5.
        assertEquals(listOf(false, true, false, false, false, true), counted)
        val milestones = listOf(AnalyticsEvent.FIVE_PICTURES, AnalyticsEvent.TEN_PICTURES, AnalyticsEvent.FIFTY_PICTURES)
        // Six pictures pass only the five-picture milestone, so it is the only one tracked.
        assertEquals(listOf(AnalyticsEvent.FIVE_PICTURES), events.filter { it in milestones })
        // not for a picture reopened from My works, nor once stopped (-1)
        assertFalse(prompts(newlyFinished = false))
        prefs.amountCompletedImage = -1
        assertFalse(prompts())
        // Back to 0 so that counting resumes.
        prefs.amountCompletedImage = 0

        // the screen shows the dialog and remembers it: never again
        finish(names[6])
        // Seven pictures are now finished and 3 + 4 = 7, so the screen's own check falls on the
        // schedule.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("serial_number_of_pic_for_review" to 3L))
        val a = open(names[6], true)
        waitFor("the rate dialog") { a.supportFragmentManager.fragments.any { it is RateReviewDialog } }
        // The screen records rateDialogShowed in the preferences, after which the view model
        // prompts no more.
        assertTrue(prefs.preferences.getBoolean("rateDialogShowed", false))
        assertFalse(prompts())
    }
}
