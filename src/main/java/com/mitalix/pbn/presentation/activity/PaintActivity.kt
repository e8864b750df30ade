/*
 * Hosts the paint-by-number screen and links the paint view, the colour bar list, ads, billing and
 * hints to PaintViewModel, acting as listener for engine and rewarded video callbacks. Fills
 * reported by the engine advance colour progress and are saved through updateProgressUseCase;
 * finished colours move the selection, and a finished puzzle generates a preview. Most of the UI
 * reacts to LiveData observers registered in onCreate. tinAdShown and showRewardedForHintsOffer
 * decide whether a watched rewarded video adds paint or hints. Camera, selected colour and those
 * two flags survive recreation through the saved instance state.
 */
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
import com.belrelix.debugpanel.DebugPanelActivity

import app.util.AppUtils
import app.puzzle.mapper.UpdateProgressParam
import app.ads.ironsource.adapter.RewardedVideoCallbacks
import app.calendar.list.DayModel
import app.render.PaintEngineListener
import app.home.viewmodel.base.LicenseViewModel
import app.reward.ui.HintsCountObserver
import app.reward.ui.RewardedErrorObserver
import app.home.viewmodel.DontUpdateProgressLogger
import app.home.viewmodel.FirstStringCombiner
import app.home.viewmodel.PaintErrorConsumer
import app.home.viewmodel.PictureChangeConsumer
import app.home.viewmodel.PositionProgress
import app.home.viewmodel.PreviewCompleteAction
import app.home.viewmodel.PreviewErrorLogger
import app.home.viewmodel.NeedGeneratePreviewErrorLogger
import app.home.viewmodel.ProgressUpdateRunnable
import app.home.viewmodel.RemoveFromSetRunnable
import app.home.viewmodel.ResetLoadingConsumer
import app.zoom.ZoomHintAnimator
import app.ui.base.BindingListAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_paint.*

import me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PaintActivity : AdActivity(), PaintEngineListener, RewardedVideoCallbacks {

    /**
     * Koin builds the model from the image id, category id, rewarded flag and tap place in the
     * intent extras; a missing extras bundle or category throws on first use, while an absent
     * rewarded flag reads as false.
     */
    val viewModel: PaintViewModel by viewModel {
        parametersOf(imageId, intent.extras?.getString(EXTRA_CATEGORY_ID)
            ?: throw IllegalStateException("Can't retrieve image category"),
            intent.extras?.getBoolean(EXTRA_IS_REWARDED) ?: throw IllegalStateException("Can't retrieve image is rewarded"),
            intent.extras?.getString(EXTRA_TAP_PLACE))
    }

    override val activityViewModel: LicenseViewModel
        get() = viewModel

    override fun getLayoutId(): Int = R.layout.activity_paint

    /**
     * Read from the intent on every access; throws if the id extra is absent.
     */
    val imageId: String
        get() = intent.extras?.getString(EXTRA_IMAGE_ID) ?: throw IllegalStateException("Can't retrieve image name")

    override fun isFullscreen(): Boolean = true

    lateinit var colorsAdapter: BindingListAdapter<DayModel>

    /**
     * Called for each fill. For every filled segment number it finds that segment's colorIndex in
     * puzzleData, raises selectedCount on the first colour entry with that index and posts its bar
     * position and progress. It then saves the selection with updateProgressUseCase on the io
     * scheduler. For example, filling segments 4 and 9 of colour 2 raises that entry's count by
     * two and posts its position twice.
     */
    override fun onSelectionChanged(selection: Set<Int>, isFirst: Boolean, isLast: Boolean) {
        currentToast?.cancel()
        val vm = viewModel

        AppUtils.logDebug(vm, "isFirst = $isFirst, isLast = $isLast")
        selection.forEach { id ->
            val segmentId = vm.puzzleData?.segments?.firstOrNull { it.number == id }?.colorIndex
            val colors = vm.colorList.value
            if (colors != null) {
                for ((index, colorModel) in colors.withIndex()) {
                    if (segmentId != null) {
                        if (colorModel.index == segmentId) {
                            // Each fill restarts the hint timer, except the call that completes
                            // the puzzle.
                            if (!isLast) {
                                vm.hintStrategy.resume()
                            }
                            colorModel.selectedCount = colorModel.selectedCount + 1
                            vm.navigationEvent.value = PositionProgress(index, colorModel.progress())
                            // Only the first entry with this colour index is counted.
                            break
                        }
                    }
                }
            }
        }

        // The selection is saved off the main thread, and the subscription is kept in
        // vm.disposables.
        vm.updateProgressUseCase(UpdateProgressParam(vm.pictureId, selection, isLast))
            .subscribeOn(Schedulers.io())
            .subscribe(ProgressUpdateRunnable(vm, isFirst, isLast), DontUpdateProgressLogger)
            .also { vm.disposables.add(it) }
    }

    /**
     * Any zoom change turns off the zoom hint animator; the zoom-out button is shown only while
     * zoomed in.
     */
    override fun onZoomChanged(isZoomed: Boolean) {
        zoomAnimatorHolder.disable()
        btn_zoom_out.visibility = if (isZoomed) View.VISIBLE else View.GONE
    }

    /**
     * Only action 1 shows the select-colour toast; other codes are ignored.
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

    /**
     * Posted to the UI thread before it touches the banner container; the banner is loaded only
     * when there is no purchase.
     */
    override fun onSetupFailed() {
        runOnUiThread {
            if (!AppUtils.hasInAppPurchase(billingViewModel)) {
                adMediator.loadBanner(this, container_banner)
            }
        }
    }

    /**
     * selection holds colour indexes, not segment ids; ActionClickListener passes the colours it
     * just finished.
     */
    override fun onColorsCompleted(selection: Set<Int>) {
        val vm = viewModel
        val maxFinishedSegmentId = selection.maxOrNull() ?: -1
        // Starts at Integer.MIN_VALUE so that the first unfinished entry is taken.
        var maxCurrentSegmentId = Integer.MIN_VALUE
        var lastSelected: DayModel? = null

        // return@forEachIndexed only moves on to the next entry, so every entry in state 2 is
        // posted to pendingEvent in turn, and each post scrolls the bar to it when it is off
        // screen.
        vm.colorList.value?.forEachIndexed { index, colorModel ->
            if (colorModel.state == 2) {
                vm.pendingEvent.value = index
                return@forEachIndexed
            }
        }

        vm.colorList.value?.forEachIndexed { index, colorModel ->
            if (selection.contains(colorModel.index)) {
                // Finished colours are set to state 3, and their bar items are rebound through
                // colorChangedPosition.
                colorModel.state = 3
                vm.colorChangedPosition.value = index
            } else {
                // lastSelected keeps moving forward while the last taken index is below the
                // highest finished one. For example, with selection {5} and entries 1, 3, 5, 7, 9
                // it takes 1, then 3, skips 5, takes 7 and stops, so 7 is selected.
                if (maxCurrentSegmentId < maxFinishedSegmentId) {
                    maxCurrentSegmentId = colorModel.index
                    lastSelected = colorModel
                }
            }
        }

        // Nothing is selected when no unfinished entry was taken.
        lastSelected?.let { vm.selectColor(it) }

        // RemoveFromSetRunnable runs 400 ms later on the view model's handler, after the state-3
        // rebinds above.
        vm.handler.postDelayed(
            RemoveFromSetRunnable(vm, selection),
            400L
        )
    }

    /**
     * Marks the puzzle completed, which stops onResume from posting hint offers. It then generates
     * or queues the preview and deletes the cached image data; zipWith waits for both before
     * PictureChangeConsumer runs on the main thread, and ResetLoadingConsumer runs on success or
     * error.
     */
    override fun onPuzzleCompleted() {
        val vm = viewModel
        vm.isCompleted.value = true
        vm.previewGenerator.generatePreviewOrAddToQueue(vm.pictureId, vm.puzzleData)
            .zipWith(vm.deleteCompletedImageDataCacheUseCase(vm.pictureId), FirstStringCombiner)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnEvent(ResetLoadingConsumer(vm))
            .subscribe(PictureChangeConsumer(vm), PreviewErrorLogger)
            .also { vm.disposables.add(it) }
    }

    /**
     * Once the puzzle is loaded, back first updates the need-generate-preview flag and
     * PreviewCompleteAction continues from there. Before loading it sets exitEvent at once, which
     * shows an interstitial or finishes.
     */
    override fun onBackPressed() {
        val vm = viewModel
        if (vm.loaded) {
            vm.updateNeedGeneratePreviewUseCase(vm.pictureId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent(PaintErrorConsumer(vm))
                .subscribe(PreviewCompleteAction(vm), NeedGeneratePreviewErrorLogger.instance)
                .also { vm.disposables.add(it) }
        } else {
            vm.exitEvent.value = true
        }
    }

    /**
     * While adShowPending is set, further banner failures load no more interstitials.
     */
    override fun onBannerLoadFailed() {
        if (!AppUtils.hasInAppPurchase(billingViewModel) && !adShowPending) {
            adShowPending = true
            loadInterstitial()
        }
    }

    override fun onDebugKeySelected(key: DebugKey) {
        // debug panel keys are matched by their position in DebugKey
        when (key.ordinal) {
            // Both finish keys refresh the paint view through EngineRefreshRunnable after 500 ms,
            // one with DEFAULT and one with PREDEFINED.
            DebugKey.FINISH_PUZZLE.ordinal -> {
                paint_view.postDelayed(EngineRefreshRunnable(EngineRefreshRunnable.DEFAULT, this), 500)
            }
            DebugKey.FINISH_PUZZLE_WITHOUT_ONE.ordinal -> {
                paint_view.postDelayed(EngineRefreshRunnable(EngineRefreshRunnable.PREDEFINED, this), 500)
            }
            DebugKey.RESET_PUZZLE.ordinal -> {
                val vm = viewModel
                val params = UpdateProgressParam(vm.pictureId, emptySet(), false)
                // Saves an empty selection as the progress, then rebuilds the puzzle; andThen
                // keeps the two steps in that order.
                vm.subscribePuzzle(vm.updateProgressUseCase(params).andThen(vm.buildPuzzleSingle()))
            }
            DebugKey.RESET_NO_ADS_PURCHASE.ordinal -> {
                viewModel.resetPurchase()
            }
            DebugKey.FIND_SMALLEST_SEGMENT.ordinal -> {
                paint_view?.findSmallestSegment()
            }
        }
    }

    lateinit var vibrationService: Vibrator
    lateinit var zoomAnimatorHolder: ZoomHintAnimator
    var billingDialog: AlertDialog? = null

    /**
     * The tin icon's pulse, built in onCreate and started after each tin tap while paint is left.
     */
    lateinit var tinAnimation: AnimatorSet
    /**
     * True only on a fresh start, and cleared on the first hasNoAds value, so the launch
     * interstitial is considered once.
     */
    var isFirstLaunch = false
    /**
     * Set before a rewarded video offered from the tin, so the reward handlers add paint instead
     * of hints.
     */
    var tinAdShown: Boolean = false
    /**
     * Set when the hints offer opens a rewarded video, and passed to addHints when a reward is not
     * for paint.
     */
    var showRewardedForHintsOffer = false
    var adShowPending: Boolean = false

    /**
     * Makes sure only the first onBannerLoaded shows the banner and loads an interstitial.
     */
    var bannerPlaceholderShown: Boolean = false
    /**
     * The last hasNoAds value, which TinBadgeObserver reads.
     */
    var hasPurchase: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tinView = findViewById<ImageView>(R.id.tin_paint)
        val animatorX1 = ObjectAnimator.ofFloat(tinView, "scaleX", 1f, 1.3f).setDuration(250)
        val animatorY1 = ObjectAnimator.ofFloat(tinView, "scaleY", 1f, 1.3f).setDuration(250)
        val animatorZ1 = ObjectAnimator.ofFloat(tinView, "rotation", 1f, 20f).setDuration(250)

        val animatorZ2 = ObjectAnimator.ofFloat(tinView, "rotation", 20f, 1f).setDuration(250)
        val animatorX3 = ObjectAnimator.ofFloat(tinView, "scaleX", 1.3f, 1f).setDuration(250)
        val animatorY3 = ObjectAnimator.ofFloat(tinView, "scaleY", 1.3f, 1f).setDuration(250)

        // Scales the icon to 1.3 and turns it to 20 degrees together over 250 ms, then brings both
        // back together over 250 ms, for 500 ms in all.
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

        // An anonymous subclass of BindingListAdapter; its items come from the colorList observer
        // below.
        colorsAdapter = object : BindingListAdapter<DayModel>(viewModel, R.layout.item_colors_panel,
            DayModel.DIFF_CALLBACK) {}
        // A null saved state means a fresh start, not recreation.
        if (savedInstanceState == null) {
            isFirstLaunch = true
        }

        // show zoom hint
        zoomAnimatorHolder =
            ZoomHintAnimator(findViewById(R.id.zoom_point_1), findViewById(R.id.zoom_point_2),
                prefs,
                analytics)
        zoomAnimatorHolder.scheduleAnimation()

        // When FROM_WORKER_EXTRA is true, the PUSH_TITLE_EXTRA title is tracked with
        // EVENT_TRANSITION_PUSH_1; a missing title is tracked as an empty string.
        if (intent.getBooleanExtra(FROM_WORKER_EXTRA, false)) {
            val title = intent.getStringExtra(PUSH_TITLE_EXTRA).orEmpty()
            val event = AnalyticsEvent.EVENT_TRANSITION_PUSH_1
            event.setParams(mapOf("title" to title))
            analytics.trackEvent(event)
        }
        vibrationService = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Paired with removeListener in onDestroy and when a no-ads purchase is seen.
        addListener(this)
        AppUtils.logDebug(this, "PaintActivity - onCreate")
        savedInstanceState?.let { state ->
            showRewardedForHintsOffer =
                state.getBoolean(EXTRA_SHOW_REWARDED_FOR_HINTS_OFFER, false)
            tinAdShown = state.getBoolean(IS_TIN_AD_EXTRA_STATE, false)
        }

        findViewById<PaintEngine>(R.id.paint_view).let {
            if (savedInstanceState != null) {
                // Restores the camera scale, offset and selected colour saved in
                // onSaveInstanceState; a missing offset throws.
                it.engineState = PaintEngine.EngineState(savedInstanceState.getFloat(EXTRA_CAMERA_SCALE), savedInstanceState.getParcelable(EXTRA_CAMERA_POSITION) ?: throw NullPointerException(), savedInstanceState.getInt(EXTRA_SELECTED_COLOR))
            }
        }

        // The colour bar is a horizontal list with no item animations and an overscroll bounce.
        rv.setHasFixedSize(false)
        rv.itemAnimator = null
        rv.run {
            layoutManager = LinearLayoutManager(this@PaintActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = colorsAdapter
            HorizontalOverScrollBounceEffectDecorator(RecyclerViewOverScrollDecorAdapter(this))
        }
        // Sends engine callbacks for fills, zoom, completion and fps to this activity.
        paint_view.listener = this
        btn_back.setOnClickListener(ActionClickListener(ActionClickListener.Action.BACK, this))
        error_state.onClick = {
            startActivity(it)
        }

        btn_zoom_out.setOnClickListener(ActionClickListener(ActionClickListener.Action.ZOOM_OUT, this))
        // Runs for each hasNoAds value. Without the purchase it may show the launch interstitial
        // once, shows the banner and adds the hint observers, each only if it has none yet, so
        // repeated values add no duplicates. With the purchase it hides ads and the hint count
        // views, and also the tin views when no paint is left.
        billingViewModel.hasNoAds.observe(this, { hasPurchase ->
            this.hasPurchase = hasPurchase
            if (!hasPurchase) {
                if (isFirstLaunch) {
                    isFirstLaunch = false
                    if (shouldShowInterstitial(true)) {
                        adMediator.showInterstitial(this, true)
                    }
                }
                container_banner.visibility = View.VISIBLE
                adMediator.loadBanner(this, container_banner)
                banner_placeholder.setOnClickListener {
                    billingViewModel.launchBuyingNoAds(this)
                }
                if (!viewModel.hintsOfferClicked.hasObservers()) {
                    viewModel.hintsOfferClicked.observe(this, {
                        if (canShowOffers()) {
                            showRewardedForHintsOffer = true
                            adMediator.showRewardedVideo(this)
                        }
                    })
                }
                if (!viewModel.hintsAvailable.hasObservers()) {
                    viewModel.hintsAvailable.observe(this, RewardedErrorObserver<Boolean>(this))
                }
                if (!viewModel.hintCountEvent.hasObservers()) {
                    viewModel.hintCountEvent.observe(this, HintsCountObserver<Int>(this))
                }
                if (!viewModel.hintsLeftEvent.hasObservers()) {
                    viewModel.hintsLeftEvent.observe(this, { hintsCount ->
                        hint_value.text = hintsCount.toString()
                    })
                }
                viewModel.updateHintText()
            } else {
                if (viewModel.paintCount <= 0) {
                    hideTinViews(this)
                }
                removeListener(this)
                adMediator.hideBanner()
                container_banner.visibility = View.GONE
                hint_value.visibility = View.GONE
                img_hint_value_background.visibility = View.GONE
                btn_hints.setBackgroundResource(R.drawable.hint_btn_right_ripple)
            }
        })
        // Any open billing dialog is dismissed first. Results that pass AppUtils.isRetryableError
        // are logged; unavailable billing offers the sync settings, and other codes show a toast.
        billingViewModel.purchaseEvents.observe(this, { billingResult ->
            billingDialog?.dismiss()
            if (billingResult != null && AppUtils.isRetryableError(billingResult)) {
                AppUtils.logCrash(
                    "Can't buy in-app purchases no ads",
                    Throwable("Billing response error code: ${billingResult.responseCode}")
                )
                if (billingResult.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    billingDialog = AppUtils.showConfirmDialog(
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
        // messageEvent opens sharing for a non-empty id, and paintCountText sets the tin badge
        // text.
        viewModel.messageEvent.observe(this, TinBadgeObserver(TinBadgeObserver.OPEN_SHARE, this))
        viewModel.paintCountText.observe(this, TinBadgeObserver(TinBadgeObserver.TIN_FULL, this))
        viewModel.toastEvent.observe(this, { _ ->
            currentToast?.cancel()
        })
        // Each purchaseEvent tries to use a hint on the paint view. Only when useHint succeeds is
        // the use counted in Amplitude and the stored HINT_COUNT lowered, never below zero.
        viewModel.purchaseEvent.observe(this, {
            if (paint_view.useHint()) {
                Amplitude.getInstance().identify(Identify().add("Hints used", 1))

                val vm = viewModel
                val hintCount = vm.storage.getHintCount()
                if (hintCount >= 1) {
                    vm.storage.putValue(vm.storage.preferences, "HINT_COUNT", hintCount - 1)
                }
                vm.updateHintText()
            }
        })
        // Previous and next colour events animate bar items, and pendingEvent scrolls to an item
        // that is off screen.
        viewModel.scrollPositionEvent.observe(this, PositionObserver(PositionObserver.POSITION_TYPE_PREVIOUS, this))
        viewModel.previousColorEvent.observe(this, PositionObserver(PositionObserver.POSITION_TYPE_NEXT, this))
        viewModel.pendingEvent.observe(this, PositionObserver(PositionObserver.POSITION_TYPE_PROGRESS, this))
        // A positive bonus plays the offer animation toward the hints button. Only when the
        // animation ends are the hints added to HINT_COUNT and the offer progress reset to 0. For
        // example, 3 stored hints and a bonus of 2 give 5, and the label shows +2.
        viewModel.hintEvent.observe(this, { hints ->
            if (hints > 0) {
                hints_offer_animation_view.setHintsCountText(String.format(BONUS_TEXT_FORMAT, hints))
                hints_offer_animation_view.playAnimation(findViewById<FrameLayout>(R.id.btn_hints)) {
                    val vm = viewModel
                    val hintCount = vm.storage.getHintCount() + hints
                    vm.storage.putValue(vm.storage.preferences, "HINT_COUNT", hintCount)
                    vm.updateHintText()
                    vm.storage.setHintsOfferProgress(0)
                }
            }
        })
        // Leaving shows an interstitial when allowed; the activity then finishes in onResume or
        // onInterstitialClosed once the ad has finished.
        viewModel.exitEvent.observe(this, {
            if (shouldShowInterstitial(true)) {
                adMediator.showInterstitial(this, true)
            } else {
                finishToMain()
            }
        })
        // A 100 ms vibration when it is enabled in prefs, using VibrationEffect on API 26 and
        // above; any failure is logged, not thrown.
        viewModel.finishEvent.observe(this, {
            if (prefs.isVibrationEnabled) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val effect = VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE)
                        vibrationService.vibrate(effect)
                    } else {
                        @Suppress("DEPRECATION")
                        vibrationService.vibrate(100)
                    }
                } catch (e: Exception) {
                    AppUtils.logCrash("Vibration error: ", e)
                }
            }
        })
        // The adapter diffs each new list with DayModel.DIFF_CALLBACK.
        viewModel.colorList.observe(this, { itemsList ->
            colorsAdapter.submitList(itemsList)
        })
        viewModel.colorChangedPosition.observe(this, PositionObserver(PositionObserver.POSITION_TYPE_SELECTED, this))
        // Progress from onSelectionChanged updates a bar item only if it is laid out, so items off
        // screen are not updated here.
        viewModel.navigationEvent.observe(this, { progress ->
            val holder = rv.layoutManager?.findViewByPosition(progress.index) as? ItemColorBarView
            holder?.setProgress(progress.progress)
        })
        btn_hints_offer.setOnClickListener(ActionClickListener(ActionClickListener.Action.SHOW_OFFER, this))

        btn_back.setOnClickListener(ActionClickListener(ActionClickListener.Action.BACK, this))
        tin_paint.setOnClickListener(ActionClickListener(ActionClickListener.Action.TIN, this))
        // The buttons and the progress bar take the application's theme colour.
        val mainColor = ColorStateList.valueOf((application as App).themeColor)
        btn_back.backgroundTintList = mainColor
        btn_zoom_out.backgroundTintList = mainColor
        progress_bar.indeterminateTintList = mainColor
        debug.backgroundTintList = mainColor
        // the panel answers with the chosen key, which BaseActivity hands to onDebugKeySelected (request 1001)
        debug.setOnClickListener {
            // The names of these keys go to the panel together with the version name and code.
            val keys = arrayOf(DebugKey.FINISH_PUZZLE, DebugKey.FINISH_PUZZLE_WITHOUT_ONE, DebugKey.RESET_PUZZLE,
                DebugKey.RESET_NO_ADS_PURCHASE, DebugKey.FIND_SMALLEST_SEGMENT, DebugKey.SET_REMOTE_CONFIG_UPDATE_TIME)
            val info = packageManager.getPackageInfo(packageName, 0)
            startActivityForResult(Intent(this, DebugPanelActivity::class.java)
                .putExtra("extraList", keys.map { it.name }.toTypedArray())
                .putExtra("versionName", info.versionName).putExtra("versionCode", info.versionCode), 1001)
        }
    }

    override fun onFpsChanged(fps: Int) {
        // The engine reports its frames per second here once a second, from the GL thread.
        runOnUiThread {
            tv_fps.text = fps.toString()
        }
    }

    /**
     * Ends the loading state on the UI thread once the engine has content.
     */
    override fun onContentReady() {
        runOnUiThread {
            viewModel.loading.value = false
        }
    }

    /**
     * Restarts the offer countdown and the engine, then applies any reward earned while the video
     * was showing: paint if it came from the tin, hints otherwise. It finishes if an exit is
     * waiting and the ad has finished, and it posts the stored hints offer to hintEvent.
     */
    override fun onResume() {
        super.onResume()
        btn_hints_offer.startCountdown()
        findViewById<PaintEngine>(R.id.paint_view).onResume()

        // The same reward handling also runs in onRewardedVideoClosed.
        if (adMediator.consumeReward()) {
            if (tinAdShown) {
                // user has watched full video with paint
                tinAdShown = false
                val rewardedViewModel = viewModel
                rewardedViewModel.setPaintCount(rewardedViewModel.paintCount + 1)
                rewardedViewModel.setPaintCount(rewardedViewModel.paintCount)
            } else {
                viewModel.addHints(showRewardedForHintsOffer)
            }
        }
        if (adMediator.isAdFinished() && viewModel.exitEvent.value == true) {
            finishToMain()
        }

        val vm = viewModel
        // Compared with false, so an unset isCompleted posts nothing.
        if (vm.isCompleted.value == false) {
            vm.hintEvent.value = vm.storage.getHintsOffer()
        }
    }

    override fun onPause() {
        // The engine and the countdown pause before the superclass call, in reverse of onResume.
        findViewById<PaintEngine>(R.id.paint_view).onPause()
        btn_hints_offer.countdownTimer?.cancel()
        super.onPause()
    }

    /**
     * Saves what onCreate restores: both reward flags, the camera scale (sceneState, else
     * zoomFactor), the offset (origin when there is no scene state) and the selected colour (-1
     * with no puzzle).
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(EXTRA_SHOW_REWARDED_FOR_HINTS_OFFER, showRewardedForHintsOffer)
        outState.putBoolean(IS_TIN_AD_EXTRA_STATE, tinAdShown)

        findViewById<PaintEngine>(R.id.paint_view).let {
            outState.putFloat(EXTRA_CAMERA_SCALE, it.sceneState?.scale ?: it.zoomFactor)
            val cameraPosition = it.sceneState?.offset ?: PointF(0f, 0f)
            outState.putParcelable(EXTRA_CAMERA_POSITION, cameraPosition)
            outState.putInt(EXTRA_SELECTED_COLOR, it.puzzle?.selectedNumber ?: -1)
        }
    }

    override fun onStop() {
        super.onStop()
        viewModel.hintStrategy.onStop()
    }

    override fun onDestroy() {
        removeListener(this)
        adMediator.hideBanner()
        // clear textures manually
        findViewById<PaintEngine>(R.id.paint_view).puzzle?.let {
            // Buffers, vertex arrays and textures are deleted only when both shader programs still
            // have ids.
            if (it.segmentProgram.programId != null && it.numberProgram.programId != null) {
                it.segmentProgram.release()
                it.numberProgram.release()
                GLES30.glDeleteBuffers(it.buffers.size, it.buffers, 0)
                GLES30.glDeleteVertexArrays(it.vertexArrays.size, it.vertexArrays, 0)
                GLES30.glDeleteTextures(it.textures.size, it.textures, 0)
            }
        }
        super.onDestroy()
    }

    /**
     * Only on the first load: shows the banner, makes the placeholder INVISIBLE and starts loading
     * an interstitial.
     */
    override fun onBannerLoaded() {
        if (!AppUtils.hasInAppPurchase(billingViewModel) && !bannerPlaceholderShown) {
            adMediator.showBanner()
            banner_placeholder.visibility = View.INVISIBLE
            bannerPlaceholderShown = true
            loadInterstitial()
        }
    }

    /**
     * Completes a waiting exit once the interstitial has finished.
     */
    override fun onInterstitialClosed() {
        if (adMediator.isAdFinished() && viewModel.exitEvent.value == true) {
            finishToMain()
        }
    }

    override fun onRewardedVideoClosed() {
        // Same reward rule as onResume: paint after a tin video, hints otherwise.
        if (adMediator.consumeReward()) {
            if (tinAdShown) {
                // user has watched full video with paint
                tinAdShown = false
                val vm = viewModel
                vm.setPaintCount(vm.paintCount + 1)
                vm.setPaintCount(vm.paintCount)
            } else {
                viewModel.addHints(showRewardedForHintsOffer)
            }
        }
    }

    override fun onVideoFailed() {}

    override fun onVideoLoaded() {}

    override fun onVideoOpened() {}

    @SuppressLint("SetTextI18n")
    fun onHintsCountChanged(count: Int) {}

    override fun onInterstitialShown() {}

    override fun onInterstitialShowFailed() {}

    /**
     * Opens MainActivity first when this activity is the root of its task, so finishing does not
     * close the task.
     */
    fun finishToMain() {
        if (isTaskRoot) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    companion object launcher {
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
         * Builds the launch intent with the extras that the view model and imageId read; tapPlace
         * may be null.
         */
        fun createIntent(context: Context, categoryId: String, imageId: String, isRewarded: Boolean, tapPlace: String?): Intent {
            return Intent(context, PaintActivity::class.java).apply {
                putExtra(EXTRA_CATEGORY_ID, categoryId)
                putExtra(EXTRA_IMAGE_ID, imageId)
                putExtra(EXTRA_IS_REWARDED, isRewarded)
                putExtra(EXTRA_TAP_PLACE, tapPlace)
            }
        }

        /**
         * Hides the tin badge and the tin icon, for a purchaser who has no paint left or whose
         * badge reads AD.
         */
        fun hideTinViews(activity: PaintActivity) {
            activity.findViewById<TextView>(R.id.tin_badge).setVisibility(View.GONE)

            activity.findViewById<ImageView>(R.id.tin_paint).setVisibility(View.GONE)
        }

    }
}
