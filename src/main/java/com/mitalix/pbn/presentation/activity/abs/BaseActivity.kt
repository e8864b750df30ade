/*
 * Serves as the abstract base for the app's screens. It injects preferences, analytics,
 * notification scheduling and an activity-scoped billing view model. onCreate inflates the
 * subclass layout through data binding, binds the subclass's LicenseViewModel into it, and starts
 * a license check whose denial shows a blocking dialog. Notification handling follows visibility:
 * onResume cancels scheduled notifications, onStart clears posted ones, and onPause schedules them
 * again. Subclasses supply the layout id and view model and may opt into immersive fullscreen or
 * react to a chosen DebugKey.
 */
package com.mitalix.pbn.presentation.activity.abs

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import com.mitalix.paintbynumber.R
import app.util.AppUtils
import com.mitalix.pbn.data.sharedprefs.Prefs
import com.mitalix.pbn.data.sharedprefs.SecurePrefs
import app.notify.NotifyScheduler
import app.reward.ui.dialog.FinishActivityListener
import com.mitalix.pbn.presentation.viewmodel.abs.BillingViewModel
import app.home.viewmodel.base.LicenseCallback
import app.home.viewmodel.base.LicenseViewModel
import com.belrelix.analytics.Analytics
import com.belrelix.debugpanel.DebugKey
import com.google.android.vending.licensing.util.Base64DecoderException
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseActivity : AppCompatActivity() {

    val prefs: Prefs by inject()
    val securePrefs: SecurePrefs by inject()
    val analytics: Analytics by inject()
    /**
     * The view model is scoped to this activity, so it and its hasNoAds data persist across
     * configuration changes.
     */
    val billingViewModel: BillingViewModel by viewModel()
    var currentToast: Toast? = null
    /**
     * The view is inflated on the first makeToast call and reused by every later toast, so each
     * toast rewrites the same message TextView.
     */
    private val viewToast: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_toast, findViewById<ViewGroup>(R.id.toast_container))
    }
    /**
     * onCreate reads this view model, so a subclass must make it available before
     * BaseActivity.onCreate runs, for example through a lazy or delegated property.
     */
    abstract val activityViewModel: LicenseViewModel
    /**
     * The dialog is built once and then shown again on every licenseDenied emission. Because it
     * cannot be cancelled, the positive button is the only way out.
     */
    private val licenseDialog: AlertDialog by lazy {
        AlertDialog.Builder(this@BaseActivity)
            .setTitle(R.string.license_dialog_title)
            .setMessage(R.string.license_dialog_message)
            .setCancelable(false)
            .setPositiveButton(R.string.license_button_name, FinishActivityListener(this@BaseActivity))
            .create()
    }
    val notifications: NotifyScheduler by inject()
    /**
     * Cleared in onDestroy. A CompositeDisposable that has already been disposed immediately
     * disposes anything added to it later.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()

    @LayoutRes
    abstract fun getLayoutId(): Int
    open fun isFullscreen() = false

    open fun onDebugKeySelected(key: DebugKey) {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is the value of Activity.RESULT_OK. DebugKey.valueOf needs the "extraKey" extra to
        // exactly name one of its constants.
        if (requestCode == 1001 && resultCode == -1 && data != null) {
            onDebugKeySelected(DebugKey.valueOf(data.getStringExtra("extraKey")))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Phones are locked to portrait, while tablets keep the orientation the system chooses.
        if (!resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        val binding: ViewDataBinding = DataBindingUtil.setContentView(this, getLayoutId())
        // Setting the lifecycle owner lets LiveData expressions in the layout update while this
        // activity is active.
        binding.lifecycleOwner = this
        binding.setVariable(2, activityViewModel)
        // The emitted value is ignored, so any emission shows the dialog.
        activityViewModel.licenseDenied.observe(this, Observer { licenseDialog.show() })

        // Query the licensing service unless the cached policy already allows access
        val viewModel = activityViewModel
        val checker = viewModel.licenseChecker
        val callback = LicenseCallback(viewModel)
        // This runs on every onCreate, including recreation after a configuration change, and
        // reuses the checker held by the view model.
        checker.checkAccess(callback)
    }

    override fun onDestroy() {
        val checker = activityViewModel.licenseChecker
        // The checker lives in the view model, which outlives a configuration change; it is shut
        // down only when the screen really goes.
        if (!isChangingConfigurations)
            checker.onDestroy()
        // Unlike the checker, subscriptions are disposed on every destroy, including configuration
        // changes.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        // Cancelling the toast here keeps it from lingering over the next screen.
        currentToast?.cancel()
        // Paired with cancelAll in onResume, so notifications are scheduled only between a pause
        // and the next resume.
        notifications.scheduleAll()
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs only when returning from the stopped state, so the view model is
        // re-initialized on coming back, not on first creation.
        activityViewModel.onInitialize()
    }

    override fun onResume() {
        super.onResume()
        notifications.cancelAll()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view model writes its state before the framework saves the bundle.
        activityViewModel.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // The flags are reapplied on every start because the system can reset UI visibility while
        // the activity is not visible.
        if (isFullscreen()) {
            with(window) {
                @Suppress("DEPRECATION")
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
        }
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }

    @SuppressLint("ShowToast")
    fun makeToast(id: Int): Toast? {
        // The method only builds the toast. The caller must call show() and may store it in
        // currentToast so onPause can cancel it. It returns null once the activity is finishing.
        return if (!isFinishing) {
            Toast.makeText(this, id, Toast.LENGTH_SHORT).apply {
                viewToast.findViewById<TextView>(R.id.message).text = getString(id)
                view = viewToast
                // The toast is pinned to the top, offset vertically by the toast_margin_top
                // dimension.
                setGravity(Gravity.TOP, 0, this@BaseActivity.resources.getDimensionPixelSize(R.dimen.toast_margin_top))
            }
        } else null
    }
}
