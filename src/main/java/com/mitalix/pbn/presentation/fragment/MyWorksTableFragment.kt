/*
 * Shows the user's saved pictures in a themed grid, with an empty-state panel that switches to the
 * gallery tab. The fragment-scoped MyWorksViewModel feeds one list to the adapter, to the
 * empty-state toggle and to a one-shot scroll restore. Its events open the paint screen, share a
 * picture, or log a tap to analytics. A MainViewModel shared with the activity supplies the theme
 * colour and the selected tab. The fragment joins the activity's rewarded-video listener registry
 * while its view exists and leaves it in onDestroyView.
 */
package com.mitalix.pbn.presentation.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.util.AppUtils
import app.ui.decoration.ItemOffsetDecoration
import app.ads.ironsource.adapter.RewardedVideoCallbacks
import app.ads.ironsource.adapter.RewardedVideoListenerRegistry
import app.home.viewmodel.MainViewModel
import app.home.viewmodel.MyWorksViewModel
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.presentation.activity.PaintActivity
import com.mitalix.pbn.presentation.adapter.ImagesAdapter
import com.mitalix.pbn.presentation.fragment.abs.BaseImageFragment
import com.belrelix.analytics.AnalyticsEvent
import kotlinx.android.synthetic.main.fragment_my_works_table.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class MyWorksTableFragment : BaseImageFragment(), RewardedVideoCallbacks {

    /**
     * The completed flag comes from arguments; newInstance sets none, so it resolves to false.
     */
    private val tableViewModel by viewModel<MyWorksViewModel> {
        parametersOf(arguments?.getBoolean(EXTRA_IS_COMPLETED) ?: false)
    }

    private val mainVm by sharedViewModel<MainViewModel>()

    /**
     * Holds the layout manager state read from the saved bundle until the first list emission
     * applies it.
     */
    private var recyclerState: Parcelable? = null

    companion object {
        private const val EXTRA_IS_COMPLETED = "extraIsCompleted"
        private const val RV_STATE = "rvState"
        private const val LOCATION = "My work"

        fun newInstance() = MyWorksTableFragment()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as? RewardedVideoListenerRegistry)?.addListener(this)

        // Each emission starts one PaintActivity; it is skipped if the fragment is detached and
        // context is null.
        tableViewModel.imageEvent.observe(viewLifecycleOwner, Observer {
            AppUtils.logDebug(this, "launchPaintActivity")
            context?.let { context ->
                startActivity(PaintActivity.launcher.createIntent(context,
                    it.category,
                    it.imageId,
                    it.rewarded, LOCATION))
            }
        })

        // Applies the saved scroll position once, after data exists to scroll over, then clears it
        // so later list updates keep the user's position.
        tableViewModel.myWorksLiveData.observe(viewLifecycleOwner, Observer {
            if (recyclerState != null)
                recycler_view?.layoutManager?.onRestoreInstanceState(recyclerState)
            recyclerState = null
        })

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_my_works_table, container, false)


    override fun onDestroyView() {
        (activity as? RewardedVideoListenerRegistry)?.removeListener(this)
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored only when a layout manager exists; onViewCreated reads it back into
        // recyclerState.
        recycler_view?.layoutManager?.onSaveInstanceState()?.let { outState.putParcelable(RV_STATE, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The theme colour is read once, so the buttons and icon keep this colour until the view
        // is recreated.
        val currentColor = mainVm.themeColor

        val colorStateList = ColorStateList.valueOf(currentColor)
        my_works_empty_icon.imageTintList = colorStateList
        textView5.setTextColor(currentColor)
        my_works_empty_button.setTextColor(currentColor)
        my_works_empty_button.rippleColor = colorStateList
        my_works_empty_button.strokeColor = colorStateList

        val adapter = ImagesAdapter(mainVm.themeColor, view.context, tableViewModel, false)

        recycler_view.adapter = adapter
        recycler_view.addItemDecoration(ItemOffsetDecoration())

        // On a fresh start the bundle is null and recyclerState stays null, so no restore happens.
        if (savedInstanceState != null)
            recyclerState = savedInstanceState.getParcelable(RV_STATE)

        tableViewModel.myWorksLiveData.observe(viewLifecycleOwner,
            Observer(adapter::submitList))

        // Writing the shared tab id hands the switch to the gallery to whoever observes
        // MainViewModel.
        my_works_empty_button.setOnClickListener { mainVm.selectedTabId.value = R.id.galleryFragment }

        tableViewModel.myWorksLiveData.observe(viewLifecycleOwner, Observer {
            // An empty list shows all four empty-state views and a non-empty list hides them, so
            // one emission always sets them together.
            if (it.isEmpty()) {
                my_works_empty_icon.visibility = View.VISIBLE
                textView5.visibility = View.VISIBLE
                textView3.visibility = View.VISIBLE
                my_works_empty_button.visibility = View.VISIBLE
            } else {
                my_works_empty_icon.visibility = View.GONE
                textView5.visibility = View.GONE
                textView3.visibility = View.GONE
                my_works_empty_button.visibility = View.GONE
            }
        })

        tableViewModel.nameEvent.observe(viewLifecycleOwner, Observer {
            openShare(it)
        })

        tableViewModel.selectedEvent.observe(viewLifecycleOwner, Observer {
            // Ownership outranks progress: an owned picture is "completed" even with color
            // indices; a null or empty index list gives "blank"; any other gives "in_process".
            val status = when {
                it.owned -> "completed"
                it.colorIndices.isNullOrEmpty() -> "blank"
                else -> "in_process"
            }
            // The params are set on the shared event constant on every tap, so each trackEvent
            // call sends only the latest tap's values.
            val event = AnalyticsEvent.TAP_PICTURE_MY_WORKS.apply {
                setParams(mapOf(
                    Pair("category", it.category),
                    Pair("picture_id", it.imageId),
                    Pair("position", it.position.toString()),
                    Pair("status", status)))
            }
            analytics.trackEvent(event)
        })
    }

    /**
     * Each ad callback required by RewardedVideoCallbacks is a no-op here.
     */
    override fun onBannerLoadFailed() {}

    override fun onVideoLoaded() {}

    override fun onVideoFailed() {}

    override fun onRewardedVideoClosed() {}

    override fun onInterstitialClosed() {}

    override fun onInterstitialShowFailed() {}

    override fun onBannerLoaded() {}

    override fun onInterstitialShown() {}

    override fun onVideoOpened() {}
}
