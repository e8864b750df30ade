/*
 * Shows the daily images in a RecyclerView and keeps its scroll position when the fragment is
 * recreated. When the activity is created, the view model's daily image stream is mapped by an
 * entity mapper and then a date separator mapper on the io scheduler. The results go to a consumer
 * and an error handler, both built on the same view model. The fragment then observes the view
 * model's dailyImages, name and image events for as long as the view lives. Scroll state is saved
 * in onSaveInstanceState, read back in onViewStateRestored, and applied only once a non-empty list
 * reaches the adapter.
 */
package com.mitalix.pbn.presentation.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.mitalix.paintbynumber.R
import app.util.AppUtils
import app.data.prefs.AppPreferences
import app.ui.decoration.ItemOffsetDecoration
import com.mitalix.pbn.presentation.adapter.DailyImageAdapter
import com.mitalix.pbn.presentation.fragment.abs.BaseImageFragment
import app.home.viewmodel.DailyImagesConsumer
import app.home.viewmodel.DailyImagesErrorHandler
import app.home.viewmodel.DailyViewModel
import app.home.viewmodel.DateSeparatorMapper
import app.home.viewmodel.EntityToImageMapper
import app.home.viewmodel.MainViewModel
import com.mitalix.pbn.util.SpeedScrollingRecyclerView
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class DailyFragment : BaseImageFragment() {

    private val viewModel by viewModel<DailyViewModel>()

    /**
     * Activity-scoped view model shared with GalleryFragment, whose setCategoryColor writes the
     * themeColor read here for the toolbar and the adapter.
     */
    private val mainVm: MainViewModel by sharedViewModel()

    private val prefs: AppPreferences by inject()

    /**
     * Layout manager state from the saved bundle, held until the first non-empty list arrives and
     * then cleared.
     */
    private var savedRecyclerState: Parcelable? = null
    /**
     * Kept so onDestroyView can take this view's subscription out of the view model's disposables.
     */
    private var dailyImagesDisposable: Disposable? = null
    /**
     * Views by ID for the current view hierarchy, filled lazily by findCachedView.
     */
    private var _viewCache: MutableMap<Int, View?>? = null

    override fun clearViews() {
        _viewCache?.clear()
    }

    override fun onDestroyView() {
        // The list subscription belongs to this view; the next view subscribes again.
        dailyImagesDisposable?.let { viewModel.disposables.remove(it) }
        super.onDestroyView()
        // The cache is emptied once the view is gone, so a new view never gets views from the old
        // hierarchy.
        if (_viewCache != null) _viewCache!!.clear()
    }

    // region - Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_daily, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = findCachedView(R.id.toolbar) as Toolbar
        toolbar.setBackgroundColor(mainVm.themeColor)
        (findCachedView(R.id.recycler_view) as SpeedScrollingRecyclerView).apply {
            // The adapter gets the theme color as it is at creation time, the view model and the
            // same cached RecyclerView instance.
            adapter =
                DailyImageAdapter(
                    mainVm.themeColor,
                    viewModel,
                    findCachedView(R.id.recycler_view) as SpeedScrollingRecyclerView
                )
            addItemDecoration(ItemOffsetDecoration())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The subscription is kept in the view model's disposables until the view is destroyed.
        val disposable = viewModel
            .observeDailyImages()
            .map(EntityToImageMapper.instance)
            .map(DateSeparatorMapper.instance)
            .subscribeOn(Schedulers.io())
            .subscribe(
                DailyImagesConsumer(viewModel),
                DailyImagesErrorHandler(viewModel)
            )
        viewModel.disposables.add(disposable)
        dailyImagesDisposable = disposable
        // Every observer uses viewLifecycleOwner, so it stops with the view and is added again for
        // each new view.
        viewModel.nameEvent.observe(
            viewLifecycleOwner,
            Observer { imageId ->
                openShare(imageId)
            }
        )
        viewModel.imageEvent.observe(
            viewLifecycleOwner,
            Observer { image ->
                showRewardOrPaint(
                    image,
                    "Daily"
                )
            }
        )
        viewModel.dailyImages.observe(
            viewLifecycleOwner,
            Observer { images ->
                val adapter: DailyImageAdapter =
                    (findCachedView(R.id.recycler_view) as SpeedScrollingRecyclerView)
                        .adapter as DailyImageAdapter
                // A null or empty list leaves any saved state pending, because the layout manager
                // would have no items to scroll to.
                adapter.submitList(images)

                // restore recycler view's state
                if (!images.isNullOrEmpty() && savedRecyclerState != null) {
                    (findCachedView(R.id.recycler_view) as SpeedScrollingRecyclerView?)
                        ?.layoutManager?.onRestoreInstanceState(savedRecyclerState)
                    // Cleared so later list updates, such as a reload, do not jump back to the old
                    // position.
                    savedRecyclerState = null
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the daily badge flag is false once this screen has been shown.
        prefs.putValue(prefs.preferences, "needToShowDailyBadge", false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        (findCachedView(R.id.recycler_view) as SpeedScrollingRecyclerView?)
            ?.layoutManager?.onSaveInstanceState()?.let {
                // Written only when the view and its layout manager exist; otherwise the bundle
                // has no entry under RV_STATE and nothing is restored.
                outState.putParcelable(RV_STATE, it)
            }
        AppUtils.logDebug(this, "onSaveInstanceState, instantState = $outState")
    }
    // endregion

    // region - State save/restore
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        AppUtils.logDebug(this, "onViewStateRestored, instantState = $savedInstanceState")

        // keep the recycler view's state until the list is loaded
        if (savedInstanceState != null) {
            // A missing key yields null here, which leaves nothing to restore.
            savedRecyclerState = savedInstanceState.getParcelable(RV_STATE)
        }
    }
    // endregion

    // region - Util
    /**
     * Does basic view retrieval and caching based on the provided ID.
     */
    fun findCachedView(id: Int): View? {
        if (_viewCache == null) _viewCache = hashMapOf()

        var v = _viewCache!![id]
        if (v == null) {
            // Before onCreateView or after onDestroyView there is no root, so null is returned and
            // nothing is cached.
            val root = view ?: return null
            v = root.findViewById<View>(id)
            // Stored even when findViewById returns null, but a null entry counts as a miss and is
            // looked up again on the next call.
            _viewCache!![id] = v
        }
        return v
    }

    // endregion

    companion object {
        private const val RV_STATE = "rvState"
    }
}
