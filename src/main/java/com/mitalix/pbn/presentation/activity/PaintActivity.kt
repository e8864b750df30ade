package com.mitalix.pbn.presentation.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PointF
import android.opengl.GLES30
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.android.billingclient.api.BillingClient
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.App
import com.mitalix.pbn.presentation.activity.abs.AdActivity
import com.mitalix.pbn.presentation.engine.PaintEngine
import com.mitalix.pbn.presentation.view.ItemColorBarView
import com.mitalix.pbn.presentation.viewmodel.PaintViewModel
import com.belrelix.analytics.AnalyticsEvent
import com.belrelix.debugpanel.DebugKey

import app.util.AppUtils
import app.puzzle.mapper.UpdateProgressParam
import app.ads.ironsource.adapter.RewardedVideoCallbacks
import app.calendar.list.DayModel
import app.render.PaintEngineListener
import app.core.common.presentation.state.LoadingState
import app.home.viewmodel.DontUpdateProgressLogger
import app.home.viewmodel.FirstStringCombiner
import app.home.viewmodel.PaintErrorConsumer
import app.home.viewmodel.PictureChangeConsumer
import app.home.viewmodel.PositionProgress
import app.home.viewmodel.PreviewCompleteAction
import app.home.viewmodel.PreviewErrorLogger
import app.home.viewmodel.PreviewErrorLogger2
import app.home.viewmodel.ProgressUpdateRunnable
import app.home.viewmodel.RemoveFromSetRunnable
import app.home.viewmodel.ResetLoadingConsumer
import app.zoom.ZoomHintAnimator
import app.ui.base.BindingListAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_paint.*

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Paint screen. It hosts the PaintEngine, reacts to its callbacks (fills, zoom, completion, hints)
 * and to ad events, and wires the view-model LiveData to the colour bar and the toolbar.
 */
class PaintActivity : AdActivity(), PaintEngineListener, RewardedVideoCallbacks {

    /**
     * The view model is built from the launch intent. Image id, category id and the rewarded flag
     * are required, and a missing one throws on first access; the tap place may be null.
     * createIntent sets all four.
     */
    override val viewModel: PaintViewModel by viewModel {
        parametersOf(imageId, intent.extras?.getString(EXTRA_CATEGORY_ID)
            ?: throw IllegalStateException("Can't retrieve image category"),
            intent.extras?.getBoolean(EXTRA_IS_REWARDED) ?: throw IllegalStateException("Can't retrieve image is rewarded"),
            intent.extras?.getString(EXTRA_TAP_PLACE))
    }

    override val layoutId: Int
        get() = R.layout.activity_paint

    /**
     * Read from the intent on every access, so it throws whenever the activity was started without
     * EXTRA_IMAGE_ID.
     */
    val imageId: String
        get() = intent.extras?.getString(EXTRA_IMAGE_ID) ?: throw IllegalStateException("Can't retrieve image name")

    override val isFullscreen: Boolean = true

    lateinit var colorsAdapter: BindingListAdapter<DayModel>

    /**
     * For each filled segment id this finds the segment's colour id, adds one to the filled count
     * of the matching colour entry and publishes that entry's progress. The whole selection is
     * then persisted.
     */
    override fun onSelectionChanged(selection: Set<Int>, isFirst: Boolean, isLast: Boolean) {
        currentToast?.cancel()
        val vm = viewModel

        AppUtils.logDebug(vm, "isFirst = $isFirst, isLast = $isLast")
        selection.forEach { id ->
            val segmentId = vm.puzzleData?.getSegments()?.firstOrNull { it.getId() == id }?.getColorId()
            val colors = vm.colors.value
            if (colors != null) {
                for ((index, colorModel) in colors.withIndex()) {
                    if (segmentId != null) {
                        if (colorModel.getColorNumber() == segmentId) {
                            // The fill sound is skipped on the call that completes the puzzle.
                            if (!isLast) {
                                vm.soundPlayer.playFillSound()
                            }
                            colorModel.setFilledCount(colorModel.getFilledCount() + 1)
                            vm.colorProgress.value = PositionProgress(index, colorModel.getProgress())
                            // Only the first entry with this colour number is counted.
                            break
                        }
                    }
                }
            }
        }

        // There is no observeOn here, so ProgressUpdateRunnable and the error logger run on the io
        // thread. The subscription is kept in vm.disposables.
        vm.updateProgress.execute(UpdateProgressParam(vm.imageId, selection, isLast))
            .subscribeOn(Schedulers.io())
            .subscribe(ProgressUpdateRunnable(vm, isFirst, isLast), DontUpdateProgressLogger)
            .also { vm.disposables.add(it) }
    }

    override fun onZoomChanged(isZoomed: Boolean) {
        // Any zoom change stops the zoom hint started in onCreate.
        zoomAnimatorHolder.cancel()
        btn_zoom_out.visibility = if (isZoomed) View.VISIBLE else View.GONE
    }

    /**
     * Only action 1 has a message. Any other value shows nothing and leaves the current toast
     * alone.
     */
    override fun onProgress(action: Int) {
        val resId = when (action) {
            1 -> R.string.select_color
            else -> null
        }
        resId?.let {
            currentToast?.cancel()
            currentToast = makeToast(it)
            currentToast?.show()
        }
    }

    override fun onHintUsed() {
        runOnUiThread {
            // The banner is only requested for users without a purchase, and it is shown on the UI
            // thread.
            if (!AppUtils.isPremium(adsEnabled)) {
                getAdMediator2().showBanner(this, container_banner)
            }
        }
    }

    /**
     * selection holds colour numbers, not segment ids; ActionClickListener passes the colours it
     * just finished.
     */
    override fun onRegionsHighlighted(selection: Set<Int>) {
        val vm = viewModel
        // An empty selection gives -1, so the scan below takes the first unselected entry.
        val maxFinishedSegmentId = selection.maxOrNull() ?: -1
        var maxCurrentSegmentId = Integer.MIN_VALUE
        var lastSelected: DayModel? = null

        // return@forEachIndexed only skips to the next entry, so every entry in state 2 sets
        // scrollToPosition and the last one wins.
        vm.colors.value?.forEachIndexed { index, colorModel ->
            if (colorModel.state == 2) {
                vm.scrollToPosition.value = index
                return@forEachIndexed
            }
        }

        vm.colors.value?.forEachIndexed { index, colorModel ->
            if (selection.contains(colorModel.getColorNumber())) {
                // Rebinds the row through the POSITION_TYPE_SELECTED observer.
                colorModel.updateState(3)
                vm.colorChangedPosition.value = index
            } else {
                // lastSelected keeps moving forward while the last taken number is below the
                // highest finished one. For example, with selection {5} and entries 1, 3, 5, 7, 9
                // it takes 1, then 3, skips 5, takes 7 and stops, so 7 is selected.
                if (maxCurrentSegmentId < maxFinishedSegmentId) {
                    maxCurrentSegmentId = colorModel.getColorNumber()
                    lastSelected = colorModel
                }
            }
        }

        lastSelected?.let { vm.selectColor(it) }

        vm.handler.postDelayed(
            RemoveFromSetRunnable(vm, selection),
            400L
        )
    }

    /**
     * isCompleted is set before the preview work starts, so onResume stops refreshing the hints
     * offer from then on.
     */
    override fun onPuzzleCompleted() {
        val vm = viewModel
        vm.isCompleted.value = true
        vm.generatePreview.execute(vm.imageId, vm.puzzleData)
            .zipWith(vm.getImage.execute(vm.imageId), FirstStringCombiner)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(ResetLoadingConsumer(vm))
            .subscribe(PictureChangeConsumer(vm), PreviewErrorLogger)
            .also { vm.disposables.add(it) }
    }

    override fun onBackPressed() {
        val vm = viewModel
        // While a preview is pending, exit goes through updateNeedGeneratePreview. Otherwise
        // exitEvent fires at once and its observer shows an interstitial or finishes.
        if (vm.needGeneratePreview) {
            vm.updateNeedGeneratePreview.execute(vm.imageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent(PaintErrorConsumer(vm))
                .subscribe(PreviewCompleteAction(vm), PreviewErrorLogger2)
                .also { vm.disposables.add(it) }
        } else {
            vm.exitEvent.value = true
        }
    }

    override fun onVideoStarted() {
        // Nothing in this class clears adShowPending, so this interstitial is requested at most
        // once per activity instance.
        if (!AppUtils.isPremium(adsEnabled) && !adShowPending) {
            adShowPending = true
            showInterstitial()
        }
    }

    override fun onDebugKeySelected(key: DebugKey) {
        // debug panel keys are matched by their position in DebugKey
        when (key.ordinal) {
            0 -> {
                paint_view.postDelayed(EngineRefreshRunnable(EngineRefreshRunnable.DEFAULT, this), 500)
            }
            1 -> {
                paint_view.postDelayed(EngineRefreshRunnable(EngineRefreshRunnable.PREDEFINED, this), 500)
            }
            2 -> {
                val vm = viewModel
                val params = UpdateProgressParam(vm.imageId, emptySet(), false)
                // Clears progress with an empty selection, then reloads the puzzle.
                vm.subscribeToPuzzle(vm.updateProgress.execute(params).andThen(vm.loadPuzzle()))
            }
            7 -> {
                viewModel.resetPurchase()
            }
            10 -> {
                paint_view?.findSmallestSegment()
            }
        }
    }

    lateinit var vibrationService: Vibrator
    lateinit var zoomAnimatorHolder: ZoomHintAnimator
    var billingDialog: AlertDialog? = null

    lateinit var tinAnimation: AnimatorSet
    /**
     * True only on a fresh start. The first hasPurchase=false emission consumes it to show one
     * interstitial.
     */
    var isFirstLaunch = false
    /**
     * Set before a rewarded video started from the tin button. The reward paths check and clear
     * it, and it is saved across recreation.
     */
    var tinAdShown: Boolean = false
    /**
     * Tells the reward paths that the video was started from the hints offer. It is saved across
     * recreation.
     */
    var showRewardedForHintsOffer = false
    var adShowPending: Boolean = false

    var bannerPlaceholderShown: Boolean = false
    var hasPurchase: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tinView = findViewById<ImageView>(R.id.tin_paint)
        // Tin animation: 250 ms growing to 1.3x while tilting to 20 degrees, then 250 ms back, for
        // 500 ms in total.
        val animatorX1 = ObjectAnimator.ofFloat(tinView, "scaleX", 1f, 1.3f).setDuration(250)
        val animatorY1 = ObjectAnimator.ofFloat(tinView, "scaleY", 1f, 1.3f).setDuration(250)
        val animatorZ1 = ObjectAnimator.ofFloat(tinView, "rotation", 1f, 20f).setDuration(250)

        val animatorZ2 = ObjectAnimator.ofFloat(tinView, "rotation", 20f, 1f).setDuration(250)
        val animatorX3 = ObjectAnimator.ofFloat(tinView, "scaleX", 1.3f, 1f).setDuration(250)
        val animatorY3 = ObjectAnimator.ofFloat(tinView, "scaleY", 1.3f, 1f).setDuration(250)

        tinAnimation = AnimatorSet().apply {
            interpolator = LinearInterpolator()
            playSequentially(
                AnimatorSet().apply {
                    playTogether(animatorX1, animatorY1, animatorZ1)
                },
                AnimatorSet().apply {
                    playTogether(animatorX3, animatorY3, animatorZ2)
                }
            )
        }

        colorsAdapter = object : BindingListAdapter<DayModel>(viewModel, R.layout.item_colors_panel,
            DayModel.DIFF_CALLBACK) {}
        if (savedInstanceState == null) {
            isFirstLaunch = true
        }

        // show zoom hint
        zoomAnimatorHolder =
            ZoomHintAnimator(findViewById(R.id.zoom_point_1), findViewById(R.id.zoom_point_2),
                getPrefs3(),
                getAnalytics2())
        zoomAnimatorHolder.start()

        // Launches from a push worker are tracked with the push title; a missing title is sent as
        // an empty string.
        if (intent.getBooleanExtra(FROM_WORKER_EXTRA, false)) {
            val title = intent.getStringExtra(PUSH_TITLE_EXTRA).orEmpty()
            val event = AnalyticsEvent.EVENT_TRANSITION_PUSH_1
            event.g(mapOf("title" to title))
            getAnalytics2().trackEvent(event)
        }
        vibrationService = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        adListeners.add(this)
        AppUtils.logDebug(this, "PaintActivity - onCreate")
        savedInstanceState?.let { state ->
            showRewardedForHintsOffer =
                state.getBoolean(EXTRA_SHOW_REWARDED_FOR_HINTS_OFFER, false)
            tinAdShown = state.getBoolean(IS_TIN_AD_EXTRA_STATE, false)
        }

        findViewById<PaintEngine>(R.id.paint_view).let {
            if (savedInstanceState != null) {
                // Restores the camera scale, position and selected colour written in
                // onSaveInstanceState. A missing position throws.
                it.savedState = PaintEngine.EngineState(savedInstanceState.getFloat(EXTRA_CAMERA_SCALE), savedInstanceState.getParcelable(EXTRA_CAMERA_POSITION) ?: throw NullPointerException(), savedInstanceState.getInt(EXTRA_SELECTED_COLOR))
            }
        }

        rv.setHasFixedSize(false)
        rv.itemAnimator = null
        rv.run {
            layoutManager = LinearLayoutManager(this@PaintActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = colorsAdapter
            q.a.a.a.a.a(q.a.a.a.a.e.b(this))
        }
        paint_view.setListener(this)
        btn_back.setOnClickListener(ActionClickListener(ActionClickListener.Action.BACK, this))
        error_state.setOnClick {
            startActivity(it)
        }

        btn_zoom_out.setOnClickListener(ActionClickListener(ActionClickListener.Action.ZOOM_OUT, this))
        // Without a purchase this sets up ads, the banner and the hint observers. The hasObservers
        // checks stop repeated emissions from adding duplicate observers. With a purchase it drops
        // ad listening and hides the ad and hint-count views, and the tin views too when no tins
        // are left.
        adsEnabled.hasPurchase.observe(this, { hasPurchase ->
            this.hasPurchase = hasPurchase
            if (!hasPurchase) {
                if (isFirstLaunch) {
                    isFirstLaunch = false
                    if (shouldShowInterstitial(true)) {
                        getAdMediator2().showInterstitial(this, true)
                    }
                }
                container_banner.visibility = View.VISIBLE
                banner_placeholder.setOnClickListener {
                    adsEnabled.buyNoAds(this)
                }
                if (!viewModel.hintsOfferClicked.hasObservers()) {
                    viewModel.hintsOfferClicked.observe(this, {
                        if (showVideoIfReady()) {
                            showRewardedForHintsOffer = true
                            showRewardedVideo()
                        }
                    })
                }
                if (!viewModel.hintsCount.hasObservers()) {
                    viewModel.hintsCount.observe(this, { hintsCount ->
                        hint_value.text = hintsCount.toString()
                    })
                }
                viewModel.updateHints()
            } else {
                if (viewModel.tinPaintCount <= 0) {
                    hideTinViews(this)
                }
                adListeners.remove(this)
                getAdMediator2().destroy()
                container_banner.visibility = View.GONE
                hint_value.visibility = View.GONE
                img_hint_value_background.visibility = View.GONE
                btn_hints.setBackgroundResource(R.drawable.hint_btn_right_ripple)
            }
        })
        adsEnabled.billingResult.observe(this, { billingResult ->
            billingDialog?.dismiss()
            if (AppUtils.isFailed(billingResult)) {
                AppUtils.logError(
                    "Can't buy in-app purchases no ads",
                    Throwable("Billing response error code: ${billingResult.responseCode}")
                )
                // Only BILLING_UNAVAILABLE gets a dialog, which opens sync settings; every other
                // failure shows a toast.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    billingDialog = AppUtils.showErrorDialog(
                        this, R.string.error_billing_title, R.string.error_billing_unavailable
                    ) { _, _ ->
                        startActivity(Intent(Settings.ACTION_SYNC_SETTINGS))
                    }
                } else {
                    currentToast?.cancel()
                    currentToast = makeToast(R.string.billing_error)
                    currentToast?.show()
                }
            }
        })
        viewModel.openShare.observe(this, TinBadgeObserver(TinBadgeObserver.OPEN_SHARE, this))
        viewModel.tinBadge.observe(this, TinBadgeObserver(TinBadgeObserver.TIN_FULL, this))
        viewModel.toastCancel.observe(this, { _ ->
            currentToast?.cancel()
        })
        viewModel.useHint.observe(this, {
            // A hint is charged only when the engine accepted it.
            if (paint_view.useHint()) {
                Amplitude.getInstance().identify(Identify().add("Hints used", 1))

                val vm = viewModel
                val hintCount = vm.prefs.getHintCount()
                // Keeps the stored hint count from going below zero.
                if (hintCount >= 1) {
                    vm.prefs.putInt(vm.prefs.sharedPreferences, "HINT_COUNT", hintCount - 1)
                }
                vm.updateHints()
            }
        })
        viewModel.selectColorPosition.observe(this, PositionObserver(PositionObserver.POSITION_TYPE_PREVIOUS, this))
        viewModel.deselectColorPosition.observe(this, PositionObserver(PositionObserver.POSITION_TYPE_NEXT, this))
        viewModel.scrollToPosition.observe(this, PositionObserver(PositionObserver.POSITION_TYPE_PROGRESS, this))
        viewModel.hintsOfferCount.observe(this, { hints ->
            if (hints > 0) {
                // For example, 3 hints renders as "+3".
                hints_offer_animation_view.setHintsCountText(String.format(BONUS_TEXT_FORMAT, hints))
                // The hints are credited only when the animation finishes, and then the offer
                // progress is reset to 0.
                hints_offer_animation_view.playAnimation(findViewById<FrameLayout>(R.id.btn_hints)) {
                    val vm = viewModel
                    val hintCount = vm.prefs.getHintCount() + hints
                    vm.prefs.putInt(vm.prefs.sharedPreferences, "HINT_COUNT", hintCount)
                    vm.updateHints()
                    appPreferences.setHintsOfferProgress(0)
                }
            }
        })
        viewModel.exitEvent.observe(this, {
            // When an interstitial is shown, finishing is left to onInterstitialClosed or
            // onResume, which check exitEvent.
            if (shouldShowInterstitial(true)) {
                getAdMediator2().showInterstitial(this, true)
            } else {
                finishToMain()
            }
        })
        viewModel.vibrate.observe(this, {
            if (getPrefs3().isVibrationEnabled()) {
                // Vibration failures are logged and swallowed.
                try {
                    // API 26 and later use VibrationEffect; older versions use the deprecated
                    // millisecond overload. Both vibrate for 100 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val effect = VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE)
                        vibrationService.vibrate(effect)
                    } else {
                        @Suppress("DEPRECATION")
                        vibrationService.vibrate(100)
                    }
                } catch (e: Exception) {
                    AppUtils.logError("Vibration error: ", e)
                }
            }
        })
        viewModel.colors.observe(this, { itemsList ->
            colorsAdapter.submitList(itemsList)
        })
        viewModel.colorChangedPosition.observe(this, PositionObserver(PositionObserver.POSITION_TYPE_SELECTED, this))
        viewModel.colorProgress.observe(this, { progress ->
            val holder = rv.layoutManager?.findViewByPosition(progress.position) as? ItemColorBarView
            holder?.setProgress(progress.progress)
        })
        btn_hints_offer.setOnClickListener(ActionClickListener(ActionClickListener.Action.SHOW_OFFER, this))

        btn_back.setOnClickListener(ActionClickListener(ActionClickListener.Action.BACK, this))
        tin_paint.setOnClickListener(ActionClickListener(ActionClickListener.Action.TIN, this))
        val mainColor = ColorStateList.valueOf((application as App).themeColor)
        btn_back.backgroundTintList = mainColor
        btn_zoom_out.backgroundTintList = mainColor
        progress_bar.indeterminateTintList = mainColor
        debug.backgroundTintList = mainColor
    }

    override fun onStart2() {
        runOnUiThread {
            viewModel.loadingState.value = LoadingState.READY
        }
    }

    override fun onResume() {
        super.onResume()
        btn_hints_offer.startTimer()
        findViewById<PaintEngine>(R.id.paint_view).onResume()

        // Returning from a rewarded video: a tin video grants one tin, and any other video is
        // reported to the view model. onRewardedVideoClosed repeats this.
        if (isRewarded()) {
            if (tinAdShown) {
                // user has watched full video with paint
                tinAdShown = false
                val rewardedViewModel = viewModel
                rewardedViewModel.setTinPaintCount(rewardedViewModel.tinPaintCount + 1)
                rewardedViewModel.setTinPaintCount(rewardedViewModel.tinPaintCount)
            } else {
                viewModel.onRewardedVideoWatched(showRewardedForHintsOffer)
            }
        }
        // Finishes once an interstitial shown on exit has completed.
        if (getAdMediator2().isAdFinished() && viewModel.exitEvent.value == true) {
            finishToMain()
        }

        val vm = viewModel
        // Only when isCompleted is explicitly false; null or true skips the refresh.
        if (vm.isCompleted.value == false) {
            vm.hintsOfferCount.value = vm.prefs.getHintsOffer()
        }
    }

    override fun onPause() {
        findViewById<PaintEngine>(R.id.paint_view).onPause()
        btn_hints_offer.timer?.cancel()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(EXTRA_SHOW_REWARDED_FOR_HINTS_OFFER, showRewardedForHintsOffer)
        outState.putBoolean(IS_TIN_AD_EXTRA_STATE, tinAdShown)

        findViewById<PaintEngine>(R.id.paint_view).let {
            // Falls back to defaultScale, the origin and -1 (no colour) when the engine has no
            // camera or puzzle yet.
            outState.putFloat(EXTRA_CAMERA_SCALE, it.camera?.scale ?: it.defaultScale)
            val cameraPosition = it.camera?.position ?: PointF(0f, 0f)
            outState.putParcelable(EXTRA_CAMERA_POSITION, cameraPosition)
            outState.putInt(EXTRA_SELECTED_COLOR, it.puzzle?.selectedColor ?: -1)
        }
    }

    override fun onStop() {
        super.onStop()
        viewModel.soundPlayer.onStop()
    }

    override fun onDestroy() {
        adListeners.remove(this)
        getAdMediator2().destroy()
        // clear textures manually
        findViewById<PaintEngine>(R.id.paint_view).puzzle?.let {
            // GL objects are released only when both shaders still hold handles; otherwise nothing
            // here is freed.
            if (it.fillShader.handle != null && it.outlineShader.handle != null) {
                it.fillShader.release()
                it.outlineShader.release()
                GLES30.glDeleteBuffers(it.buffers.size, it.buffers, 0)
                GLES30.glDeleteVertexArrays(it.vertexArrays.size, it.vertexArrays, 0)
                GLES30.glDeleteTextures(it.textures.size, it.textures, 0)
            }
        }
        super.onDestroy()
    }

    override fun onVideoResumed() {
        // bannerPlaceholderShown makes this run once per activity instance.
        if (!AppUtils.isPremium(adsEnabled) && !bannerPlaceholderShown) {
            getAdMediator2().loadBanner()
            banner_placeholder.visibility = View.INVISIBLE
            bannerPlaceholderShown = true
            showInterstitial()
        }
    }

    override fun onInterstitialClosed() {
        if (getAdMediator2().isAdFinished() && viewModel.exitEvent.value == true) {
            finishToMain()
        }
    }

    override fun onRewardedVideoClosed() {
        if (isRewarded()) {
            if (tinAdShown) {
                // user has watched full video with paint
                tinAdShown = false
                val vm = viewModel
                vm.setTinPaintCount(vm.tinPaintCount + 1)
                vm.setTinPaintCount(vm.tinPaintCount)
            } else {
                viewModel.onRewardedVideoWatched(showRewardedForHintsOffer)
            }
        }
    }

    override fun onAdOpened() {}

    override fun onAdClicked() {}

    override fun onAdFailed() {}

    @SuppressLint("SetTextI18n")
    override fun onHintsCountChanged(count: Int) {}

    override fun onVideoEnded() {}

    override fun onVideoPaused() {}

    fun finishToMain() {
        // When this is the task root, MainActivity is started so that finishing does not leave the
        // task empty.
        if (isTaskRoot) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    companion object {
        private const val EXTRA_IMAGE_ID = "EXTRA_IMAGE_ID"
        private const val EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID"
        private const val EXTRA_IS_REWARDED = "EXTRA_IS_REWARDED"
        private const val EXTRA_CAMERA_SCALE = "EXTRA_CAMERA_SCALE"
        private const val EXTRA_CAMERA_POSITION = "EXTRA_CAMERA_POSITION"
        private const val EXTRA_SELECTED_COLOR = "EXTRA_SELECTED_COLOR"
        private const val EXTRA_SHOW_REWARDED_FOR_HINTS_OFFER = "EXTRA_SHOW_REWARDED_FOR_HINTS_OFFER"
        private const val IS_TIN_AD_EXTRA_STATE = "IS_TIN_AD_EXTRA_STATE"
        private const val EXTRA_TAP_PLACE = "EXTRA_TAP_PLACE"
        const val BONUS_TEXT_FORMAT: String = "+%d"

        private const val FROM_WORKER_EXTRA: String = "FROM_WORKER_EXTRA"
        private const val PUSH_TITLE_EXTRA: String ="PUSH_TITLE_EXTRA"

        /**
         * Builds the launch intent with every extra that the view model factory and imageId read.
         */
        fun createIntent(context: Context, categoryId: String, imageId: String, isRewarded: Boolean, tapPlace: String): Intent {
            return Intent(context, PaintActivity::class.java).apply {
                putExtra(EXTRA_CATEGORY_ID, categoryId)
                putExtra(EXTRA_IMAGE_ID, imageId)
                putExtra(EXTRA_IS_REWARDED, isRewarded)
                putExtra(EXTRA_TAP_PLACE, tapPlace)
            }
        }

        /**
         * Hides the tin badge and the tin button.
         */
        fun hideTinViews(activity: PaintActivity) {
            activity.findViewById<TextView>(R.id.tin_badge).setVisibility(View.GONE)

            activity.findViewById<ImageView>(R.id.tin_paint).setVisibility(View.GONE)
        }

    }
}
