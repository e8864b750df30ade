/*
 * Hosts the app's bottom-navigation screen and keeps one fragment in the container at a time, with
 * each tab's fragment state held in a SparseArray keyed by menu item id. That array and the
 * current tab id are written in onSaveInstanceState and read back in onCreate, so tab states
 * survive recreation. onCreate handles notification and deep-link extras, shows the GDPR dialog,
 * and wires the gift button and the navigation listener. It also sets up the observers on
 * MainViewModel and billing LiveData, and creates the nav badges. The gift icon's visibility
 * depends on remote config, purchase status, a pending timestamp and the selected tab. The gift
 * wiggle and the badge preference listener run only between onResume and onPause.
 */
package com.mitalix.pbn.presentation.activity

import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.SparseArray
import android.view.View
import android.view.WindowManager
import androidx.annotation.MenuRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.data.memory.BadgeTypes
import com.mitalix.pbn.data.memory.Category
import com.mitalix.pbn.exception.BonusAlreadyUnlockedException
import app.util.AppUtils.getBottomNavImageView
import app.util.AppUtils.hasInAppPurchase
import app.util.logDebug
import com.mitalix.pbn.presentation.activity.abs.AdActivity
import com.mitalix.pbn.presentation.fragment.DailyFragment
import com.mitalix.pbn.presentation.fragment.GalleryFragment
import com.mitalix.pbn.presentation.fragment.MyWorksFragment
import com.mitalix.pbn.presentation.fragment.SettingsFragment
import com.mitalix.pbn.presentation.fragment.dialogs.BonusImageDialog
import com.mitalix.pbn.presentation.fragment.dialogs.GdprDialog
import com.mitalix.pbn.presentation.fragment.dialogs.GiftDialog
import com.mitalix.pbn.presentation.fragment.dialogs.QuestionnaireDialog
import app.ui.dialog.UpdateDialogFragment
import app.home.viewmodel.MainViewModel
import com.belrelix.analytics.AnalyticsEvent
import com.belrelix.analytics.AnalyticsUserProperty
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.HashMap

class MainActivity : AdActivity() {
    override fun getLayoutId() = R.layout.activity_main

    private val viewModel by viewModel<MainViewModel>()

    override val activityViewModel: MainViewModel get() = viewModel

    /**
     * Used only for the delayed gift wiggle; its callbacks are cleared before each new post and in
     * onPause, so at most one wiggle is waiting.
     */
    private val handler = Handler()
    /**
     * Assigned first in onCreate, before the navigation listener can run, so the listener can
     * always read it.
     */
    private lateinit var savedStateSparseArray: SparseArray<Fragment.SavedState>
    /**
     * The outgoing fragment's state is saved under this id when another tab is picked.
     */
    private var currentTabId = R.id.galleryFragment

    private var viewCache: HashMap<Int, View>? = null
    /**
     * Stays null until the end of onCreate; updateBadge skips a null view.
     */
    private var dailyBadge: AppCompatImageView? = null
    private var settingsBadge: AppCompatImageView? = null

    /**
     * Each early return leaves the current visibility unchanged instead of hiding the icon; when
     * all checks pass, the icon is shown only on the gallery and daily tabs.
     */
    private fun updateGiftVisibility(@MenuRes featureId: Int) {
        // Gift hint is switched on by remote config
        if (!FirebaseRemoteConfig.getInstance().getBoolean("release_daily_bonus_hint")) return
        // Do not show gift icon if user has in app purchase
        if (hasInAppPurchase(viewModel)) return
        // Do not show gift icon if there is no pending gift
        if (viewModel.lastTimestamp == -1L) return
        val visibility = when (featureId) {
            R.id.galleryFragment,
            R.id.dailyFragment -> View.VISIBLE
            else -> View.GONE
        }
        findViewByIdCached<AppCompatImageView>(R.id.gift).visibility = visibility
    }

    /**
     * Replaces any pending wiggle with a new one 200 ms later; if the lookup yields null, nothing
     * is posted.
     */
    fun startGiftAnimation() {
        findViewByIdCached<AppCompatImageView>(R.id.gift)?.let { gift ->
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(GiftWiggleRunnable(gift), 200L)
        }
    }

    /**
     * The first matching state wins: -state_checked matches every unchecked item, giving gray
     * rgb(143,143,143), while the checked item gets the given color.
     */
    fun applyThemeColor(color: Int) {
        val colors = ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)),
            intArrayOf(Color.rgb(143, 143, 143), color)
        )
        findViewByIdCached<BottomNavigationView>(R.id.bottomNavigationView).itemIconTintList = colors
        findViewByIdCached<BottomNavigationView>(R.id.bottomNavigationView).itemTextColor = colors
    }

    /**
     * Only these two keys matter; each badge follows its preference value.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "needToShowDailyBadge") {
            updateBadge(this, dailyBadge, prefs.isNeedToShowDailyBadge)
        } else if (key == "needToShowHideColoredBadge") {
            updateBadge(this, settingsBadge, prefs.isNeedToShowHideColoredBadge)
        }
    }

    private companion object {
        /**
         * The badge counts as shown only when alpha is exactly 1.0, and it fades only when that
         * differs from isVisible. For example, alpha 0 with isVisible true animates to 1. Posting
         * runs the animation from the view's message queue.
         */
        fun updateBadge(activity: MainActivity, view: AppCompatImageView?, isVisible: Boolean) {
            view?.let {
                if (isVisible != (it.alpha == 1.0f)) {
                    val alpha = if (isVisible) 1.0f else 0.0f
                    it.post { it.animate().alpha(alpha).start() }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logDebug(this, "onCreate")

        // Falls back to an empty array on a fresh start or when the key is absent.
        savedStateSparseArray = if (savedInstanceState == null) SparseArray()
        else savedInstanceState.getSparseParcelableArray("ContainerKey")
            ?: SparseArray()

        // getInt returns 0 for a missing key, but onSaveInstanceState always writes this key.
        currentTabId = savedInstanceState?.getInt("CurrentTabKey") ?: R.id.galleryFragment

        // Lets content draw behind a transparent status bar.
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = Color.TRANSPARENT
        }

        // Launch from a worker notification: tracks the push title, or an empty string when the
        // extra is absent.
        if (intent.getBooleanExtra("FROM_WORKER_EXTRA", false)) {
            val title = intent.getStringExtra("PUSH_TITLE_EXTRA") ?: ""
            analytics.trackEvent(AnalyticsEvent.EVENT_TRANSITION_PUSH_2.apply {
                params = mapOf("title" to title)
            })
        }

        // A link without an imageId query parameter shows the generic error. Otherwise it counts
        // the bonus picture, marks the BONUS category as pending and asks the view model to unlock
        // it. The outcome arrives through the messageData or errorData observers.
        intent.data?.let { uri ->
            val id: String? = uri.getQueryParameter("imageId")
            logDebug(this, "Open image by deep link. Image id = $id")
            if (id == null) {
                showBonusErrorDialog()
            } else {
                // Send event to analytics
                analytics.trackEvent(AnalyticsEvent.EVENT_BONUS_IMG_ADDED.apply { params = mapOf("Id" to id) })
                // Update prefs
                prefs.bonusPicturesCount++
                // Set property to analytics
                AnalyticsUserProperty.BONUS_PICTURE_COUNT.value = prefs.bonusPicturesCount.toString()
                analytics.setUserProperty(AnalyticsUserProperty.BONUS_PICTURE_COUNT)
                // Unlock bonus picture
                viewModel.pendingCategoryPosition = Category.BONUS.ordinal
                viewModel.unlockBonus(id)
            }
            // Clears the link so later reads of this intent see no data.
            intent.data = null
        }

        // On recreation the fragment manager restores a dialog that is already showing, so the
        // dialog is added only on a fresh start, and only until prefs.shownGdpr is set.
        if (savedInstanceState == null) {
            if (!prefs.shownGdpr) {
                GdprDialog().apply { arguments = Bundle() }.show(supportFragmentManager, null)
                analytics.trackEvent(AnalyticsEvent.VIEW_GDPR)
            }
        }

        // Moves the pending timestamp into securePrefs and sets it to -1, which makes
        // updateGiftVisibility return early afterwards, then hides the icon and opens GiftDialog.
        // commitAllowingStateLoss lets the transaction go through even after state has been saved.
        findViewByIdCached<AppCompatImageView>(R.id.gift).setOnClickListener {
            securePrefs.lastTimeGotGift = viewModel.lastTimestamp
            viewModel.lastTimestamp = -1L
            findViewByIdCached<AppCompatImageView>(R.id.gift).visibility = View.GONE
            val dialog = GiftDialog()
            supportFragmentManager.beginTransaction().apply {
                add(dialog, GiftDialog::class.java.name)
            }.commitAllowingStateLoss()
        }

        // A tab's fragment is replaced only if none with its tag exists, so reselecting the
        // current tab just updates the gift. Example, gallery to daily: the gallery state is
        // stored under galleryFragment, then a DailyFragment is created with any state stored
        // earlier under dailyFragment.
        findViewByIdCached<BottomNavigationView>(R.id.bottomNavigationView)
            .setOnNavigationItemSelectedListener { item ->
                if (item.itemId == R.id.galleryFragment || item.itemId == R.id.dailyFragment)
                    startGiftAnimation()
                when (item.itemId) {
                    R.id.galleryFragment -> AnalyticsEvent.TAP_GALLERY
                    R.id.dailyFragment -> AnalyticsEvent.EVENT_TAP_DAILY
                    R.id.settingsFragment -> AnalyticsEvent.TAP_SETTINGS
                    R.id.myWorksFragment -> AnalyticsEvent.TAP_MY_WORKS
                    else -> null
                }?.let { analytics.trackEvent(it) }

                // Any menu id other than these four throws, so the menu must contain only these
                // items.
                val tag = when (item.itemId) {
                    R.id.galleryFragment -> "gallery"
                    R.id.dailyFragment -> "daily"
                    R.id.settingsFragment -> "settings"
                    R.id.myWorksFragment -> "my_works"
                    else -> throw IllegalStateException()
                }
                if (supportFragmentManager.findFragmentByTag(tag) == null) {
                    supportFragmentManager.findFragmentById(R.id.container)?.let { fragment ->
                        savedStateSparseArray.put(
                            currentTabId,
                            supportFragmentManager.saveFragmentInstanceState(fragment)
                        )
                    }
                    currentTabId = item.itemId
                    when (item.itemId) {
                        R.id.galleryFragment -> GalleryFragment()
                        R.id.dailyFragment -> DailyFragment()
                        R.id.settingsFragment -> SettingsFragment()
                        R.id.myWorksFragment -> MyWorksFragment()
                        else -> throw IllegalStateException()
                    }.apply {
                        // On the first visit to a tab, get returns null and the fragment starts
                        // without saved state.
                        setInitialSavedState(savedStateSparseArray.get(item.itemId))
                    }.let { fragment ->
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.container, fragment, tag)
                            .commit()
                    }
                }
                updateGiftVisibility(item.itemId)
                return@setOnNavigationItemSelectedListener true
            }
        // Setting the id fires the listener, which creates the first fragment. After recreation
        // the restored fragment already carries its tag, so no duplicate is added.
        findViewByIdCached<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId =
            currentTabId

        // Lets the view model switch tabs by emitting a menu id; a null emission throws.
        viewModel.selectedTabId.observe(this, Observer { i ->
            findViewByIdCached<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = i!!
        })
        // A successful unlock emits a preview string shown in BonusImageDialog.
        viewModel.messageData.observe(this, Observer<String> { imagePreview ->
            val dialog = BonusImageDialog().apply {
                arguments = Bundle().apply {
                    putString("IMAGE_PREVIEW_EXTRA", imagePreview)
                }
            }
            dialog.show(supportFragmentManager, BonusImageDialog::class.java.name)
        })
        // An already-unlocked bonus gets its own dialog; every other error gets the generic bonus
        // error.
        viewModel.errorData.observe(this, Observer {
            if (it is BonusAlreadyUnlockedException) {
                AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_bonus_repeated_title)
                    .setMessage(R.string.dialog_bonus_repeated_message)
                    .setPositiveButton(R.string.dialog_bonus_repeated_button) { dialog, _ -> dialog.dismiss() }
                    .create()
                    .show()
            } else {
                showBonusErrorDialog()
            }
        })
        // All three payload-free signals share one observer class, told apart by kind: 2 shows the
        // update dialog, 0 the questionnaire, 1 rechecks the gift icon.
        viewModel.updateAvailable.observe(this, this.ViewModelObserver<Void?>(2))
        viewModel.refreshSignal.observe(this, this.ViewModelObserver<Void?>(0))
        viewModel.giftSignal.observe(this, this.ViewModelObserver<Void?>(1))
        // Forwards each billing subscription status to the view model.
        billingViewModel.subscriptionStatus.observe(this, Observer<Boolean> { b ->
            viewModel.checkSubStatus(b)
        })
        applyThemeColor(viewModel.themeColor)

        findViewByIdCached<BottomNavigationView>(R.id.bottomNavigationView).apply {
            // Badges start from the current prefs values; later changes come through
            // preferenceListener.
            dailyBadge = getBottomNavImageView(
                bnv = this, id = BadgeTypes.DAILY.index,
                visible = prefs.isNeedToShowDailyBadge
            )
            settingsBadge = getBottomNavImageView(
                bnv = this, id = BadgeTypes.SETTINGS.index,
                visible = prefs.isNeedToShowHideColoredBadge
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the pending wiggle and badge updates while paused; onResume starts both again.
        handler.removeCallbacksAndMessages(null)
        prefs.preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun onResume() {
        super.onResume()
        prefs.preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
        startGiftAnimation()
        viewModel.checkForQuestionnaire()
    }

    /**
     * Maps kind codes to actions; any code other than 0, 1 or 2 throws.
     */
    private inner class ViewModelObserver<T>(private val kind: Int) : Observer<T> {
        override fun onChanged(t: T?) {
            when (kind) {
                0 -> run {
                    analytics.trackEvent(AnalyticsEvent.EVENT_SHOW_QUESTIONNAIRE)
                    QuestionnaireDialog()
                        .show(supportFragmentManager, QuestionnaireDialog::class.java.name)
                }
                1 -> run {
                    // Rechecks the icon against the tab selected right now.
                    updateGiftVisibility(findViewByIdCached<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
                }
                2 -> run {
                    UpdateDialogFragment()
                        .show(supportFragmentManager, UpdateDialogFragment::class.java.name)
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Looks up each id once, then serves it from a map kept for the activity's lifetime. The
     * unchecked cast means the caller's type must match the actual view.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewByIdCached(id: Int) =
        (viewCache ?: HashMap<Int, View>().also { viewCache = it })
            .getOrPut(id) { findViewById(id) } as T

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These two keys are the ones onCreate reads back.
        outState.putSparseParcelableArray("ContainerKey", savedStateSparseArray)
        outState.putInt("CurrentTabKey", currentTabId)
    }

    /**
     * Shown for a deep link without an imageId and for unlock errors other than
     * BonusAlreadyUnlockedException.
     */
    private fun showBonusErrorDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.dialog_bonus_error_title)
            .setMessage(R.string.dialog_bonus_error_message)
            .setPositiveButton(R.string.dialog_bonus_error_button, NoOpDialogListener)
            .create()
            .show()
    }

    /**
     * Resets rotation, then chains four 250 ms turns (-25, +25, -25, +25) through end actions, one
     * second in all, ending back at 0 degrees.
     */
    private class GiftWiggleRunnable(private val view: AppCompatImageView) : Runnable {
        override fun run() {
            view.rotation = 0f
            view.animate()
                .rotationBy(-25f)
                .withEndAction {
                    view.animate()
                        .rotationBy(25f)
                        .withEndAction {
                            view.animate()
                                .rotationBy(-25f)
                                .withEndAction {
                                    view.animate()
                                        .rotationBy(25f)
                                        .setDuration(250L)
                                        .start()
                                }
                                .setDuration(250L)
                                .start()
                        }
                        .setDuration(250L)
                        .start()
                }
                .setDuration(250L)
                .start()
        }
    }

    /**
     * The button needs a listener; AlertDialog dismisses itself on a button click, so nothing else
     * is done here.
     */
    private object NoOpDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) = Unit
    }

}
