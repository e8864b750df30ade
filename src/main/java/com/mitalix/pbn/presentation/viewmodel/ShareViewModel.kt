/*
 * Backs the screen shown after a picture is painted, where the user can share, save or restart it.
 * On creation it starts two Rx streams: the picture stream fills imageLiveData and clears
 * isLoading, and the completed-image count drives milestone analytics and an optional review
 * prompt. Sharing and saving both go through getWatermarkedPreviewPath, so they do nothing until
 * the first picture has arrived in imageLiveData. Results for the view leave as one-shot events
 * (share chooser, media-scan intent, review request, error text), and every subscription is added
 * to disposables.
 */
package com.mitalix.pbn.presentation.viewmodel

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import app.util.AppUtils
import app.image.repo.ImageRepository
import app.data.prefs.AppPreferences
import app.image.Image
import app.ui.livedata.SingleEventLiveData
import app.home.viewmodel.base.LicenseViewModel
import app.home.viewmodel.ImageResetErrorHandler
import app.home.viewmodel.ImageUpdateHandler
import app.home.viewmodel.WatermarkErrorHandler
import app.home.viewmodel.WatermarkRemoveAction
import analytics.Tracker
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.domain.usecase.ObserveImageCase
import com.mitalix.pbn.domain.usecase.RemoveWatermarkUseCase
import com.mitalix.pbn.domain.usecase.ResetImageUseCase
import com.mitalix.pbn.presentation.entity.UiImage
import com.belrelix.analytics.AnalyticsEvent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel

class ShareViewModel(
    application: Application, observeImageCase: ObserveImageCase,
    imageRepository: ImageRepository, val settings: AppPreferences,
    private val resetImageUseCase: ResetImageUseCase, val pictureId: String,
    private val reviewEnabled: Boolean, private val removeWatermarkUseCase: RemoveWatermarkUseCase
) : LicenseViewModel(application) {
    /**
     * Only copyHashtag sets this, and nothing clears it, so every later share adds the hashtag as
     * EXTRA_TEXT.
     */
    var hashtagCopied = false
        private set

    @JvmField val imageLiveData = MutableLiveData<UiImage>()
    @JvmField val isLoading: MutableLiveData<Boolean>
    val shareIntentLiveData = SingleEventLiveData<Intent>()
    val scanIntentLiveData = SingleEventLiveData<Intent>()
    val reviewLiveData = SingleEventLiveData<Void?>()
    val imageEventLiveData = SingleEventLiveData<UiImage>()
    val errorLiveData = SingleEventLiveData<String>()

    /**
     * Read from resources the first time a share needs it.
     */
    private val hashtag: String by lazy { app.getString(R.string.share_hashtag) }

    init {
        // Starts as true so the view shows progress. Only the success handler below sets it to
        // false, so it stays true if the picture stream fails.
        isLoading = MutableLiveData<Boolean>().apply {
            value = true
        }
        // Each emission replaces imageLiveData, so later changes to the stored picture reach the
        // view as well.
        observeImageCase.execute(pictureId)
            .map(ImageMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                imageLiveData.value = it
                isLoading.value = false
            }, { AppUtils.logError(this@ShareViewModel, "Can't load image: ", it) })
            .also { disposables.add(it) }
        imageRepository.getImageCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ imageCount ->
                (when (imageCount) {
                    5 -> AnalyticsEvent.FIVE_PICTURES
                    10 -> AnalyticsEvent.TEN_PICTURES
                    50 -> AnalyticsEvent.FIFTY_PICTURES
                    else -> null
                })?.let { analytics.trackEvent(it) }
                // New installs also get the short-window milestones. For example, a count of 10
                // sends both TEN_PICTURES and TEN_PICTURES_IN_THREE_DAYS.
                if (Tracker.defaults.isNewInstall(app.applicationContext)) {
                    (when (imageCount) {
                        10 -> AnalyticsEvent.TEN_PICTURES_IN_THREE_DAYS
                        30 -> AnalyticsEvent.THIRTY_PICTURES_IN_THREE_DAYS
                        else -> null
                    })?.let { analytics.trackEvent(it) }
                }
                val rateDialogShowed = settings.preferences.getBoolean("rateDialogShowed", false)
                // Ask for a review every 4th completed image starting from the remotely configured one
                if (imageCount >= FirebaseRemoteConfig.getInstance().getLong("serial_number_of_pic_for_review").toInt()) {
                    // A stored value of -1 turns review prompts off, just as a false reviewEnabled
                    // does.
                    val amount = settings.preferences.getInt("amountCompletedImage", 0)
                    if (amount != -1 && reviewEnabled) {
                        if (rateDialogShowed) return@subscribe
                        // Example: if the remote value is 3, counts 3, 7 and 11 give (count - 3) %
                        // 4 == 0 and emit a review event, while 5 does not. Counts below 3 were
                        // filtered out above. The event has a null payload because only the signal
                        // matters.
                        if ((imageCount - FirebaseRemoteConfig.getInstance().getLong("serial_number_of_pic_for_review").toInt()) % 4 == 0) reviewLiveData.value =
                            null
                    }
                }
            }, StackTracePrinter)
            .also { disposables.add(it) }
    }

    /**
     * Returns the unmarked file for buyers or bonus pictures. Otherwise it returns a cached
     * watermarked copy or builds one, and it returns null if no picture has loaded yet. Decoding,
     * drawing and JPEG encoding all run on the calling thread.
     */
    fun getWatermarkedPreviewPath(): String? {
        val image = imageLiveData.value ?: return null
        if (AppUtils.hasInAppPurchase(this) || image.bonus) {
            return image.path
        }

        // The cached copy is looked for under images/<pictureId>.
        val watermarkedFile =
            File(app.filesDir, "images/$pictureId/preview_watermarked.jpeg")
        if (watermarkedFile.exists()) {
            return watermarkedFile.path
        }

        val bitmap = BitmapFactory.decodeFile(image.path)
        val watermarkBitmap = BitmapFactory.decodeResource(app.resources, R.drawable.watermark_clean)

        // The result copies the source's size and pixel config. The !! throws if the decoded
        // bitmap reports no config.
        val resultBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config!!)
        val canvas = android.graphics.Canvas(resultBitmap)

        canvas.drawBitmap(bitmap, android.graphics.Matrix(), null)
        // The watermark sits 10 px in from the bottom-right corner. For example, a 1000×1000
        // picture with a 200×80 watermark puts it at (790, 910).
        canvas.drawBitmap(
            watermarkBitmap,
            (bitmap.width - watermarkBitmap.width - 10).toFloat(),
            (bitmap.height - watermarkBitmap.height - 10).toFloat(),
            null
        )

        // Both sources are already drawn into resultBitmap, so their pixel memory is freed right
        // away.
        bitmap.recycle()
        watermarkBitmap.recycle()

        // The new file is written under images/<title>, which is created if missing.
        val shareDir = File(app.filesDir, "images/${image.title}")
        if (shareDir.exists().not()) {
            shareDir.mkdirs()
        }
		shareDir.listFiles()?.forEach {
			if (it.name == "preview_watermarked.jpeg") {
				it.delete()
			}
		}
        // Any earlier file of this name was just deleted, so the JPEG at quality 95 is written
        // fresh.
        val folder = File(shareDir, "preview_watermarked.jpeg")
        FileOutputStream(folder).use {
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 95, it)
        }
        resultBitmap.recycle()
        return folder.path
    }

    /**
     * Turns each stored Image into the UI model used by imageLiveData.
     */
    object ImageMapper : Function<Image, UiImage> {
        override fun apply(t: Image): UiImage = UiImage.create(t, 0, false)
    }

    fun copyHashtag() {
        val clipboardManager = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label and text are the same literal, not the hashtag resource.
        val clip = ClipData.newPlainText("#relaxcolorapp", "#relaxcolorapp")
        clipboardManager.setPrimaryClip(clip)
        analytics.trackEvent(AnalyticsEvent.TAP_HASHTAG)
        Toast.makeText(app, R.string.share_hashtag_message, Toast.LENGTH_SHORT).show()
        hashtagCopied = true
    }

    /**
     * Tracks the tap with where=more, then emits a chooser for an ACTION_SEND of the image. If no
     * file can be produced, it emits an error instead.
     */
    fun shareImage() {
        analytics.trackEvent(AnalyticsEvent.TAP_SHARING.apply {
            setParams(mapOf("where" to "more", "picture_id" to pictureId))
        })
		val copiedFile = getWatermarkedPreviewPath()?.let {File(it)}?.takeIf { it.exists() }?.let {
            // Wraps the file in a content URI under this authority, so the receiving app can read
            // it without file-path access.
            val uri: Uri = FileProvider.getUriForFile(app, "com.mitalix.paintbynumber", it)
            uri
        }
        if (copiedFile == null) {
            errorLiveData.value = "Sharing error"
            return
        }
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, copiedFile)
        if (hashtagCopied) shareIntent.putExtra(Intent.EXTRA_TEXT, hashtag)

        shareIntentLiveData.setValue(Intent.createChooser(shareIntent, "Share Image"))
    }

    /**
     * Copies the watermarked preview into the app's first external media directory, in a folder
     * named after the app, as img_<imageId>.jpeg. It returns without any message if the picture,
     * the preview or a media directory is missing.
     */
    fun saveImage() {
        val image = imageLiveData.value ?: return
        val watermarkedPath = getWatermarkedPreviewPath() ?: return
        val mediaDir = (app.applicationContext).externalMediaDirs.filterNotNull().firstOrNull() ?: return
        val destinationDir = File(mediaDir, getString(R.string.app_name))
        if (destinationDir.exists().not()) {
            destinationDir.mkdirs()
        }
        val destinationFile = File(destinationDir, "img_${image.imageId}.jpeg")
        // An existing copy counts as saved, so it only shows the success toast and does not
        // overwrite the file.
        if (destinationFile.exists()) {
            Toast.makeText(app, R.string.share_success_save_message, Toast.LENGTH_SHORT).show()
        } else {
            val sourceFile = File(watermarkedPath)
            if (sourceFile.exists().not()) return
            try {
                var sourceChannel: FileChannel? = null
                var destinationChannel: FileChannel? = null
                try {
                    sourceChannel = sourceFile.inputStream().channel
                    destinationChannel = destinationFile.outputStream().channel
                    // Copies the whole file in one transferTo call. The finally block closes both
                    // channels even if the transfer throws.
                    sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel)
                } finally {
                    sourceChannel?.close()
                    destinationChannel?.close()
                }
                // The view sends this intent so the media scanner indexes the new file and gallery
                // apps can show it.
                val scanFileIntent =
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destinationFile))
                scanIntentLiveData.setValue(scanFileIntent)
                Toast.makeText(app, R.string.share_success_save_message, Toast.LENGTH_SHORT).show()
            } catch (e: IOException) {
                // On a copy failure it only logs: the user gets no toast and no scan intent is
                // sent.
                AppUtils.logError(this, "Can't copy file to share: ", e)
            }
        }
    }

    /**
     * Resets the picture's progress, then imageEventLiveData reopens it in the paint screen.
     */
    fun restartPaint() {
        val image = imageLiveData.value ?: return
        // Both handlers receive the same picture and this ViewModel to report the result.
        resetImageUseCase(image)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ImageUpdateHandler(image, this), ImageResetErrorHandler(image, this))
            .also { disposables.add(it) }
    }

    fun rewardedVideoWatched() {
        // Called after a rewarded video finishes, to drop the watermark for this picture. The
        // success and failure handlers get this ViewModel.
        removeWatermarkUseCase(pictureId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(WatermarkRemoveAction(this), WatermarkErrorHandler(this))
            .also { disposables.add(it) }
    }

    /**
     * Error consumer for the image-count stream. The cast lets Kotlin call printStackTrace on the
     * Java type.
     */
    object StackTracePrinter : Consumer<Throwable> {
        override fun accept(t: Throwable) = (t as java.lang.Throwable).printStackTrace()
    }
}
