/*
 * Builds the settings screen: it colours the toolbar, headers and switches from the shared theme
 * colour, binds three preference switches and the ad-free state to LiveData, and wires taps to
 * preference toggles, billing, store, web and social links. Every switch tap reads the stored
 * setting, inverts it, pushes the new value into the view model's LiveData and then persists it,
 * while ChangeObserver mirrors each LiveData value back onto its view. The social follow handlers
 * open the page and may grant bonus hints through SecurePrefs, which onStart later reads to hide
 * follow buttons that are already used.
 */
package com.mitalix.pbn.presentation.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.android.billingclient.api.BillingClient
import com.mitalix.paintbynumber.R
import app.util.AppUtils
import com.mitalix.pbn.marketUri
import com.mitalix.pbn.presentation.view.SocialFreeHintsView
import com.mitalix.pbn.presentation.viewmodel.abs.BillingViewModel
import com.mitalix.pbn.webStoreUri
import com.belrelix.analytics.Analytics
import com.belrelix.analytics.AnalyticsEvent
import com.belrelix.analytics.AnalyticsUserProperty
import com.mitalix.pbn.data.sharedprefs.SecurePrefs
import com.mitalix.pbn.data.sharedprefs.Prefs
import app.home.viewmodel.MainViewModel
import app.home.viewmodel.SettingsViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingsFragment : Fragment() {

    /**
     * Scoped to this fragment, while mainVm and billingViewModel come from the activity scope, so
     * they share state with other screens.
     */
    private val viewModel: SettingsViewModel by viewModel()
    private val mainVm: MainViewModel by sharedViewModel()

    private val securePrefs: SecurePrefs by inject()
    /**
     * Holds the last billing error dialog so the next purchase event can dismiss it before showing
     * anything new.
     */
    private var billingDialog: AlertDialog? = null
    private val billingViewModel: BillingViewModel by sharedViewModel()
    private val analytics: Analytics by inject()
    private val prefs: Prefs by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    /**
     * Runs on every start, so a follow done on an earlier visit hides its button here; with both
     * flags set the whole panel goes, and with neither nothing is hidden.
     */
    override fun onStart() {
        super.onStart()
        val isFollowFacebook = securePrefs.isFollowFacebook()
        val isFollowInstagram = securePrefs.isFollowInstagram()
        if (isFollowFacebook && isFollowInstagram) {
            requireView().findViewById<SocialFreeHintsView>(R.id.free_hints_panel).visibility = View.GONE
        } else if (isFollowFacebook) {
            requireView().findViewById<ConstraintLayout>(R.id.follow_facebook_btn).visibility = View.GONE
        } else if (isFollowInstagram) {
            requireView().findViewById<ConstraintLayout>(R.id.follow_instagram_btn).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // The badge pulse plays only while this preference flag is true; the write at the end of
        // onResume clears it, so it plays at most once per time the flag is set.
        if (prefs.isNeedToShowHideColoredBadge) {
            // Starts fully transparent so the row does not show at full opacity during the start
            // delay before the fade-in begins.
            requireView().findViewById<LinearLayout>(R.id.hide_colored_ll).alpha = 0f
            val scaleX = ObjectAnimator.ofFloat(requireView().findViewById<LinearLayout>(R.id.hide_colored_ll), "scaleX", 1.0f, 1.1f)
            scaleX.repeatMode = ValueAnimator.REVERSE
            scaleX.repeatCount = 1
            val scaleY = ObjectAnimator.ofFloat(requireView().findViewById<LinearLayout>(R.id.hide_colored_ll), "scaleY", 1.0f, 1.1f)
            scaleY.repeatMode = ValueAnimator.REVERSE
            scaleY.repeatCount = 1
            val alpha: Animator = ObjectAnimator.ofFloat(
                requireView().findViewById<LinearLayout>(R.id.hide_colored_ll),
                "alpha", 0f, 1f
            ).setDuration(300)

            val animatorSet = AnimatorSet()
            // AnimatorSet.setDuration is passed on to every child, so the 300 ms set on the alpha
            // animator is replaced: the fade takes 500 ms, and each scale goes 1.0 to 1.1 and back
            // to 1.0 over 1000 ms because of the single reverse repeat, all after the 100 ms
            // delay.
            animatorSet.duration = 500 // milliseconds
            animatorSet.playTogether(scaleX, scaleY, alpha)
            animatorSet.startDelay = 100 // the delay in start animation.
            animatorSet.interpolator = LinearInterpolator() // Uniform rate of change in the animator.
            animatorSet.start()
        }
        prefs.putValue(prefs.preferences, "needToShowHideColoredBadge", false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // mainVm.themeColor is used here as a packed ARGB colour for the toolbar, headers and
        // switches.
        val color = mainVm.themeColor
        requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(color)

        requireView().findViewById<TextView>(R.id.general).setTextColor(color)
        requireView().findViewById<TextView>(R.id.media).setTextColor(color)
        requireView().findViewById<TextView>(R.id.info).setTextColor(color)

        tintSwitch(requireView().findViewById(R.id.switch_notify), color)
        tintSwitch(requireView().findViewById(R.id.switch_vibro), color)
        tintSwitch(requireView().findViewById(R.id.switch_hide_colored), color)

        // One ChangeObserver class serves all four streams, and the index picks which view it
        // updates; observing with viewLifecycleOwner removes them when the view is destroyed.
        viewModel.notificationsAllowed.observe(viewLifecycleOwner, ChangeObserver(index = 0, fragment = this))
        viewModel.vibrationAllowed.observe(viewLifecycleOwner, ChangeObserver(index = 1, fragment = this))
        viewModel.hideColored.observe(viewLifecycleOwner, ChangeObserver(index = 2, fragment = this))

        billingViewModel.hasNoAds.observe(viewLifecycleOwner, ChangeObserver(index = 3, fragment = this))

        // Any earlier dialog is dismissed on every event, including successful ones, before the
        // error check.
        billingViewModel.purchaseEvents.observe(viewLifecycleOwner) { event ->
            billingDialog?.dismiss()
            if (event != null && AppUtils.isRetryableError(event)) {
                AppUtils.logCrash("Can't buy in-app purchases no ads", Throwable("Billing response error code: ${event.responseCode}"))
                context?.let { ctx ->
                    if (event.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                        // A billing-unavailable error gets a dialog whose confirm action opens the
                        // system sync settings, and other retryable errors only show a short
                        // toast; context?.let skips both if the fragment is detached.
                        billingDialog = AppUtils.showConfirmDialog(ctx, R.string.error_billing_title, R.string.error_billing_unavailable) { _, _ ->
                            startActivity(Intent(android.provider.Settings.ACTION_SYNC_SETTINGS))
                        }
                    } else {
                        Toast.makeText(ctx, R.string.billing_error, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // The analytics event is tagged with the settings placement before the purchase starts;
        // the purchase needs an activity, so a tap while detached only logs the event.
        requireView().findViewById<LinearLayout>(R.id.billing_view).setOnClickListener {
            analytics.trackEvent(AnalyticsEvent.TAP_REMOVE_ADS.apply { setParams(mapOf("place" to "settings")) })
            activity?.let {
                billingViewModel.launchBuyingNoAds(it)
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.follow_facebook_btn).setOnClickListener {
            followFacebook()
        }

        requireView().findViewById<ConstraintLayout>(R.id.follow_instagram_btn).setOnClickListener {
            followInstagram()
        }

        requireView().findViewById<LinearLayout>(R.id.visit_facebook).setOnClickListener {
            followFacebook()
        }

        requireView().findViewById<LinearLayout>(R.id.visit_instagram).setOnClickListener {
            followInstagram()
        }

        // The new value comes from inverting the persisted setting, not the switch, so the stored
        // preference decides the next state; updating the LiveData then re-checks the switch
        // through ChangeObserver.
        requireView().findViewById<LinearLayout>(R.id.notifications_ll).setOnClickListener { view ->
            val flag = !viewModel.settings.isAllowNotifications
            viewModel.analytics.setUserProperty(AnalyticsUserProperty.PUSH_NOTIFICATIONS.apply { value = if (!flag) "off" else "on" })
            viewModel.notificationsAllowed.value = flag
            viewModel.settings.putValue(viewModel.settings.preferences, "allowNotifications", flag)
            // Turning notifications off also clears every notification this app has already
            // posted, not just future ones.
            if (!flag) {
                (viewModel.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
            }
        }
        // Same toggle pattern as notifications, and it also logs a tap event before toggling.
        requireView().findViewById<LinearLayout>(R.id.vibro_ll).setOnClickListener { view ->
            viewModel.analytics.trackEvent(AnalyticsEvent.EVENT_TAP_VIBRO)
            val flag = !viewModel.settings.isAllowVibro
            viewModel.analytics.setUserProperty(AnalyticsUserProperty.VIBRO.apply { value = if (!flag) "off" else "on" })
            viewModel.vibrationAllowed.value = flag
            viewModel.settings.putValue(viewModel.settings.preferences, "allowVibro", flag)
        }
        requireView().findViewById<LinearLayout>(R.id.hide_colored_ll).setOnClickListener { view ->
            val flag = !viewModel.settings.isHideColored
            viewModel.analytics.setUserProperty(AnalyticsUserProperty.HIDE_COLORED.apply { value = if (!flag) "off" else "on" })
            viewModel.hideColored.value = flag
            viewModel.settings.putValue(viewModel.settings.preferences, "hideColored", flag)
        }
        requireView().findViewById<LinearLayout>(R.id.contact_ll).setOnClickListener {
            AppUtils.openCustomTab(
                context,
                "https://app.example/android_pbn/support/?osver=${android.os.Build.VERSION.RELEASE}&devname=${android.os.Build.MODEL}&appver=1.29.1"
            )
        }
        // Tries the market URI first and falls back to the web store page when no installed app
        // can handle it.
        requireView().findViewById<LinearLayout>(R.id.rate_ll).setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, marketUri))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, webStoreUri))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.terms_ll).setOnClickListener {
            AppUtils.openCustomTab(context, "https://app.example/android_pbn/terms/")
        }
        requireView().findViewById<LinearLayout>(R.id.privacy_ll).setOnClickListener {
            AppUtils.openCustomTab(context, "https://app.example/android_pbn/privacy/")
        }
    }

    /**
     * Sets thumb and track colours for the two checked states: unchecked uses fixed greys and
     * checked uses the given colour.
     */
    fun tintSwitch(myView: SwitchCompat, @ColorInt color: Int) {
        // 0xCC is 204 of 255, so the checked track is the theme colour at about 80% opacity.
        val elevationColor: Int = ColorUtils.setAlphaComponent(color, 0xCC)
        // A ColorStateList uses the first state set that matches, so the negated state_checked
        // entry covers unchecked and the second entry covers checked.
        val thumb: ColorStateList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)
            ), intArrayOf(
                Color.rgb(236, 236, 236), color
            )
        )
        val track: ColorStateList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)
            ), intArrayOf(
                Color.rgb(175, 175, 175), elevationColor
            )
        )
        myView.thumbTintList = thumb
        myView.trackTintList = track
    }

    /**
     * Opens the page, may grant bonus hints and then records that the follow happened.
     */
    private fun followFacebook() {
        val fbUri = "https://www.facebook.com/ExamplePage-1000000000000000/"
        // Prefer the Facebook app when something can open its page link
        val url = context?.let {
            var url: String? = "fb://page/1000000000000000"
            val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000000"))
            // resolveActivity returning null means no installed app handles the app-specific page
            // link, so the web page URL is used; a null context also falls back to the web URL.
            if (it.packageManager.resolveActivity(intent, 0) == null) {
                url = fbUri
            }
            url
        } ?: fbUri

        AppUtils.openCustomTab(context, url)
        // Users who have the in-app purchase never get hints from this tap.
        val isProUser = AppUtils.hasInAppPurchase(billingViewModel)
        if (!isProUser) {
            if (!securePrefs.isFollowFacebook()) {
                analytics.trackEvent(AnalyticsEvent.EVENT_SMM_HINTS_ADDED)
                // Adds 5 to the stored hint bonus only when the follow flag is not yet set; for
                // example, a stored 3 becomes 8.
                val hintsCount = securePrefs.getHintCountIncrement() + 5
                securePrefs.setHintCountIncrement(hintsCount)
            }
        }
        // Set after the reward check and for every user, so a user with the purchase who follows
        // first marks the follow without ever receiving the bonus.
        securePrefs.putValue(securePrefs.preferences, "FOLLOW_FACEBOOK", true)
    }

    /**
     * Same reward flow as followFacebook, but it always opens the web page without checking for an
     * app.
     */
    private fun followInstagram() {
        val instaUri = "https://www.instagram.com/exampleapp/"
        AppUtils.openCustomTab(context, instaUri)
        val isProUser = AppUtils.hasInAppPurchase(billingViewModel)
        if (!isProUser) {
            if (!securePrefs.isFollowInstagram()) {
                analytics.trackEvent(AnalyticsEvent.EVENT_SMM_HINTS_ADDED)
                val hintsCount = securePrefs.getHintCountIncrement() + 5
                securePrefs.setHintCountIncrement(hintsCount)
            }
        }
        securePrefs.putValue(securePrefs.preferences, "FOLLOW_INSTAGRAM", true)
    }

    /**
     * Holds a direct reference to the fragment and reads its view on each change, so it relies on
     * being removed together with the view lifecycle.
     */
    class ChangeObserver(
        private val index: Int,
        private val fragment: SettingsFragment
    ) : Observer<Any?> {

        override fun onChanged(data: Any?) {
            when (index) {
                0 -> {
                    // The cast needs a non-null Boolean; a null value from the LiveData would
                    // throw here.
                    val flag = data as Boolean
                    fragment.requireView().findViewById<SwitchCompat>(R.id.switch_notify).isChecked = flag
                }
                1 -> {
                    val flag = data as Boolean
                    fragment.requireView().findViewById<SwitchCompat>(R.id.switch_vibro).isChecked = flag
                }
                2 -> {
                    val flag = data as Boolean
                    fragment.requireView().findViewById<SwitchCompat>(R.id.switch_hide_colored).isChecked = flag
                }
                3 -> {
                    val hasNoAds = data as Boolean
                    // Only a true value hides the free-hints panel and the billing row, and a
                    // later false does not show them again.
                    if (hasNoAds) {
                        fragment.requireView().findViewById<SocialFreeHintsView>(R.id.free_hints_panel).visibility = View.GONE
                        fragment.requireView().findViewById<LinearLayout>(R.id.billing_view).visibility = View.GONE
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }
}
