/*
 * Backs the painting screen for one picture. Construction reads the stored paint count, starts
 * loading the puzzle, and picks a hint timer according to a remote-config flag. buildPuzzleSingle
 * turns the loaded puzzle into a GL puzzle plus a palette of the colors that still have unpainted
 * sectors. subscribePuzzle runs that work on io, publishes the result on the main thread, and
 * turns failures into an error value; onInitialize checks that value to retry. selectColor keeps
 * one palette item selected and restarts the timer, and onCleared stops the handler and the timer.
 */
package com.mitalix.pbn.presentation.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.os.Handler
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.AppUtils
import app.ui.timer.RewardedTimer
import app.ui.timer.TimerController
import app.ui.timer.TriggeredTimer
import app.data.prefs.AppPreferences
import app.data.prefs.AppPrefs
import app.preview.PreviewGenerator
import app.image.puzzle.Puzzle
import app.ui.livedata.SingleEventLiveData
import app.drawing.puzzle.segment.SegmentColorPuzzleGL
import app.error.dialog.ErrorDescription
import app.error.dialog.NoFreeSpaceError
import app.error.dialog.NoInternetError
import app.error.dialog.NotSupportedVersionError
import app.calendar.list.DayItem
import app.calendar.list.DayModel
import app.home.viewmodel.PositionProgress
import app.home.viewmodel.base.LicenseViewModel
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.domain.usecase.DeleteCompletedImageDataCacheUseCase
import com.mitalix.pbn.domain.usecase.GetPuzzleCase
import com.mitalix.pbn.domain.usecase.UpdateNeedGeneratePreviewUseCase
import com.mitalix.pbn.domain.usecase.UpdateProgressUseCase
import com.mitalix.pbn.exception.NotSupportFormatException
import com.mitalix.pbn.presentation.engine.entity.PaintByTexturePuzzleGL
import com.mitalix.pbn.presentation.engine.entity.PuzzleGL
import com.belrelix.analytics.AnalyticsEvent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.SocketException
import java.net.UnknownHostException

class PaintViewModel(
    application: Application,
    private val getPuzzleCase: GetPuzzleCase,
    val updateProgressUseCase: UpdateProgressUseCase,
    val updateNeedGeneratePreviewUseCase: UpdateNeedGeneratePreviewUseCase,
    val previewGenerator: PreviewGenerator,
    val deleteCompletedImageDataCacheUseCase: DeleteCompletedImageDataCacheUseCase,
    val paintSettings: AppPreferences,
    @JvmField
    val storage: AppPrefs,
    val pictureId: String,
    val pictureName: String,
    val isPreview: Boolean,
    val categoryId: String?,
) : LicenseViewModel(application) {

    /**
     * Written inside the map step, off the main thread and before the result is published, so it
     * can be non-null while puzzle is still empty.
     */
    var puzzleData: Puzzle? = null
    var loaded = false
    /**
     * Set only through setPaintCount, so the stored value and paintCountText stay in step.
     */
    var paintCount = 0
        private set

    /**
     * A no-argument Handler binds to the looper of the constructing thread; onCleared drops all of
     * its pending callbacks.
     */
    val handler = Handler()

    val toastEvent = SingleEventLiveData<Boolean>()
    val finishEvent = SingleEventLiveData<Void>()
    @JvmField
    val purchaseEvent = SingleEventLiveData<Boolean>()
    val messageEvent = SingleEventLiveData<String>()
    val rewardEvent = SingleEventLiveData<Unit>()
    val hintEvent = SingleEventLiveData<Int>()
    val navigationEvent = SingleEventLiveData<PositionProgress>()
    val scrollPositionEvent = SingleEventLiveData<Int>()
    val previousColorEvent = SingleEventLiveData<Int>()
    val pendingEvent = SingleEventLiveData<Int>()
    val hintCountEvent = SingleEventLiveData<Int>()
    val hintsLeftEvent = SingleEventLiveData<Int>()
    val hintsOfferClicked = SingleEventLiveData<Boolean>()
    val colorChangedPosition = SingleEventLiveData<Int>()
    @JvmField
    val hintsAvailable = SingleEventLiveData<Boolean>()
    val exitEvent = MutableLiveData<Boolean>()
    val isCompleted = MutableLiveData<Boolean>().apply { value = false }

    val colorList = MutableLiveData<List<DayModel>>()
    @JvmField
    val puzzle = MutableLiveData<PuzzleGL>()

    @JvmField
    val selectedColor = MutableLiveData<@JvmSuppressWildcards Int>().apply {
        // -1 means no color is selected; palette indices start at 0, so -1 never matches one.
        value = -1
    }

    @JvmField
    val loading = MutableLiveData<Boolean>().apply {
        // Starts true because the puzzle load begins in init.
        value = true
    }

    @JvmField
    val error = MutableLiveData<ErrorDescription?>()

    @JvmField
    val hintText = MutableLiveData<String>()
    val paintCountText = MutableLiveData<String>()

    /**
     * subscribePuzzle is called before this is assigned. That works because the success callback,
     * which calls schedule(), is delivered later through the main-thread scheduler.
     */
    val hintStrategy: TimerController

    init {
        val count = storage.tinPaintCount
        // Writes the same count back to storage and fills paintCountText.
        setPaintCount(count)
        subscribePuzzle(buildPuzzleSingle())
        // Both timers post the remote hint_count_for_rewarded as hintCountEvent; postValue is
        // accepted from any thread.
        if (FirebaseRemoteConfig.getInstance().getBoolean("triggered_logic_enabled")) {
            hintStrategy = TriggeredTimer {
                hintCountEvent.postValue(FirebaseRemoteConfig.getInstance().getLong("hint_count_for_rewarded").toInt())
            }
        } else {
            hintStrategy = RewardedTimer(
                app,
                onRewarded = {
                    hintCountEvent.postValue(FirebaseRemoteConfig.getInstance().getLong("hint_count_for_rewarded").toInt())
                }
            )
        }
    }

    /**
     * A load that succeeded or is still running leaves error null, so only a failed load is
     * retried.
     */
    override fun onInitialize() {
        if (error.value != null) {
            subscribePuzzle(buildPuzzleSingle())
        }
    }

    /**
     * A rewarded grant adds the remote count, for example 2, and logs an event; any other grant
     * adds 1. The amount goes to hintCountIncrement, not to hintCount.
     */
    fun addHints(rewarded: Boolean) {
        val hintCount = if (rewarded) {
            analytics.trackEvent(
                AnalyticsEvent.EVENT_2_HINTS_ADDED.apply {
                    setParams(
                        mapOf(
                            "picture_id" to pictureId,
                        )
                    )
                }
            )
            FirebaseRemoteConfig.getInstance().getLong("hint_count_for_rewarded").toInt()
        } else 1
        storage.hintCountIncrement += hintCount
    }

    fun subscribePuzzle(puzzleSingle: Single<PuzzleGlWithColors>) {
        // The start time is in nanoseconds; dividing by 1_000_000 gives milliseconds, so
        // 250_000_000 ns is logged as 250ms.
        val duration = System.nanoTime()
        loading.value = true
        error.value = null
        // doOnEvent clears loading on success and on error alike, before either subscriber
        // callback runs.
        puzzleSingle.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnEvent { _, _ -> loading.value = false }
            .subscribe(
                { (puzzleGl, colors) ->
                    puzzle.value = puzzleGl
                    colorList.value = colors
                    AppUtils.logDebug(this, "duration FULL = ${(System.nanoTime() - duration) / 1_000_000}ms")
                    // The hint timer is scheduled only when there is no in-app purchase.
                    if (!AppUtils.hasInAppPurchase(this@PaintViewModel)) hintStrategy.schedule()
                    hintsLeftEvent.value = storage.hintCount
                },
                {
                    AppUtils.logCrash("get puzzle by imageId failure", it)
                    // Network errors are IOExceptions too, so they are told apart first, thrown
                    // directly or as the cause.
                    when (it) {
                        is UnknownHostException, is SocketException -> error.value = NoInternetError
                        is IOException -> error.value = NoFreeSpaceError
                        is NotSupportFormatException -> error.value = NotSupportedVersionError
                        else -> when (it.cause) {
                            is UnknownHostException, is SocketException -> error.value = NoInternetError
                        }
                    }
                }
            ).also { disposables.add(it) }
    }

    data class PuzzleGlWithColors(val puzzle: PuzzleGL?, val colors: List<DayModel>?)

    @SuppressLint("CheckResult")
    fun buildPuzzleSingle(): Single<PuzzleGlWithColors> {
        /**
         * The map runs on the thread where the Single is subscribed; through subscribePuzzle, that
         * is io.
         */
        return getPuzzleCase.execute(pictureId).map { puzzle ->
            puzzleData = puzzle
            val duration = System.nanoTime()
            // A color enters the palette only if it has a number and unpainted sectors. For
            // example, segments 10, 11 and 12 with completed {10, 40} give painted {10}; since 3 ≠
            // 1, the color is added with 3 total and 1 painted. With all three completed, the
            // color is left out.
            val colorList = mutableListOf<DayModel>().also { list ->
                puzzle.colors.forEachIndexed { colorIndex, color ->
                    puzzle.numbers[colorIndex]?.let { number ->
                        val allSectorsColorIndex = puzzle.segments.filter { it.colorIndex == colorIndex }
                        val allSectorsColorNumbers = allSectorsColorIndex.map { it.number }
                        // Copied so that retainAll doesn't shrink puzzle.completed itself.
                        val paintedSectors = puzzle.completed.toMutableSet()
                        paintedSectors.retainAll(allSectorsColorNumbers)
                        if (allSectorsColorNumbers.size != paintedSectors.size && allSectorsColorNumbers.isNotEmpty()) {
                            list.add(
                                DayItem(
                                    ContextCompat.getColor(app, R.color.textColorPanelDark),
                                    ContextCompat.getColor(app, R.color.textColorPanelLight),
                                    colorIndex,
                                    number,
                                    color,
                                    allSectorsColorNumbers.size,
                                    paintedSectors.size,
                                )
                            )
                        }
                    }
                }
            }

            // A puzzle without a name is drawn by segment color, and one with a name by texture.
            val puzzleGl = if (puzzle.name == null) {
                SegmentColorPuzzleGL(app, puzzle)
            } else {
                PaintByTexturePuzzleGL(app, puzzle)
            }
            AppUtils.logDebug(this, "duration convert puzzle to puzzleGl = ${(System.nanoTime() - duration) / 1_000_000}ms")
            PuzzleGlWithColors(puzzleGl, colorList)
        }
    }

    fun selectColor(colorItem: DayModel) {
        // Choosing the color that is already selected does nothing, and the timer is not restarted
        // either.
        if (selectedColor.value == null || selectedColor.value != colorItem.index) {
            // Items are changed in place and colorList is never reassigned, so its observers
            // aren't notified. The previousColorEvent and scrollPositionEvent events carry list
            // positions, not color indices.
            colorList.value?.forEachIndexed { i, item ->
                // state 2 marks the selected color, 1 an unselected one
                if (item.state == 2) {
                    item.state = 1
                    previousColorEvent.value = i
                }
                if (item.index == colorItem.index) {
                    item.state = 2
                    selectedColor.value = colorItem.index
                    scrollPositionEvent.value = i
                }
            }
            hintStrategy.start()
        }
    }

    fun setPaintCount(count: Int) {
        paintCount = count
        storage.putValue(storage.preferences, "TIN_PAINT_COUNT", paintCount)
        // A count of zero or less shows "AD" instead of a number.
        paintCountText.value = if (paintCount > 0) paintCount.toString() else "AD"
    }

    fun updateHintText() {
        // No hints left shows the hint_ad string; otherwise the remaining count is shown.
        val text = if (storage.hintCount == 0) getString(R.string.hint_ad) else (storage.hintCount).toString()
        hintText.value = text
    }

    override fun onCleared() {
        // Passing null removes every pending callback and message; this happens before the base
        // class clears.
        handler.removeCallbacksAndMessages(null)
        hintStrategy.cancel()
        super.onCleared()
    }

    fun resetPurchase() {
        // Reads the current value of the purchases LiveData. If it is null, or no purchase has
        // that SKU, nothing is consumed; a matching token is consumed on the IO dispatcher.
        viewModelScope.launch {
            AppUtils.getBillingManager(this@PaintViewModel).getPurchasesLiveData("inapp").value?.purchasesList?.find { purchase ->
                purchase.sku == "paintbn.inapp_1"
            }?.purchaseToken?.let {
                withContext(Dispatchers.IO) {
                    AppUtils.getBillingManager(this@PaintViewModel).consumePurchase(it)
                }
            }
        }
    }
}
