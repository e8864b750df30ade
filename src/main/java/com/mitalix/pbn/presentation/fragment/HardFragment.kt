/*
 * Shows the hard category's images in a grid-like RecyclerView, or a placeholder when the list is
 * empty. Each hasNoAds value from the activity-shared billing model is passed to
 * hardViewModel.startObserve, and every hardImages emission is then submitted to the adapter. The
 * adapter is built in onViewCreated, which runs before onActivityCreated casts it. The layout
 * manager's state is saved under "rvState", read back in onViewStateRestored and applied once a
 * non-empty list arrives, because restoring onto an empty list has no rows to scroll to.
 */
package com.mitalix.pbn.presentation.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Nullable
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.util.AppUtils.logDebug
import app.ui.decoration.ItemOffsetDecoration
import app.home.viewmodel.HardImagesViewModel
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.data.memory.Category
import com.mitalix.pbn.presentation.adapter.ImagesAdapter
import com.mitalix.pbn.presentation.fragment.abs.BaseImageFragment
import com.mitalix.pbn.presentation.viewmodel.abs.BillingViewModel
import kotlinx.android.synthetic.main.fragment_hard.*
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HardFragment : BaseImageFragment() {

    /**
     * Scoped to this fragment, while billingViewModel is shared through the host activity.
     */
    private val hardViewModel by lazy { getViewModel<HardImagesViewModel>() }
    private val billingViewModel by lazy { getSharedViewModel<BillingViewModel>() }
    /**
     * Holds restored scroll state until the first non-empty list; null when nothing was saved or
     * once it has been applied.
     */
    private var savedRecyclerState: Parcelable? = null

    @Nullable
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_hard, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        billingViewModel.hasNoAds.observe(viewLifecycleOwner, Observer {
            hardViewModel.startObserve(it)
        })

        // The cast relies on the ImagesAdapter set in onViewCreated.
        hardViewModel.hardImages.observe(viewLifecycleOwner, Observer { data ->
            (recycler_view.adapter as ImagesAdapter).submitList(data)
            // Restore the saved scroll position once the list has items
            if (data.isNotEmpty() && savedRecyclerState != null) {
                recycler_view?.layoutManager?.onRestoreInstanceState(savedRecyclerState)
                // Cleared so later list updates do not jump back to the old position.
                savedRecyclerState = null
            }
            if (data.isEmpty()) {
                // INVISIBLE rather than GONE keeps the recycler's layout space while the
                // placeholder shows.
                image_list_placeholder.visibility = View.VISIBLE
                recycler_view.visibility = View.INVISIBLE
            } else {
                image_list_placeholder.visibility = View.INVISIBLE
                recycler_view.visibility = View.VISIBLE
            }
        })
        hardViewModel.nameEvent.observe(viewLifecycleOwner, Observer { imageName ->
            openShare(imageName)
        })

        // "hard" is passed as the category label for this screen's images.
        hardViewModel.imageEvent.observe(viewLifecycleOwner, Observer { image ->
            showRewardOrPaint(image, "hard")
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is stored if the view or layout manager is already gone.
        val instantState = recycler_view?.layoutManager?.onSaveInstanceState()
        instantState?.let { outState.putParcelable("rvState", instantState) }
        logDebug(this, "onSaveInstanceState, instantState = $outState")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same category color tints both the adapter's items and the placeholder.
        val color = ContextCompat.getColor(view.context, Category.HARD.colorRes)
        recycler_view.adapter = ImagesAdapter(color, view.context, hardViewModel)
        recycler_view.addItemDecoration(ItemOffsetDecoration())
        image_list_placeholder.setColor(ContextCompat.getColor(view.context, Category.HARD.colorRes))
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        logDebug(this, "onViewStateRestored, instantState = $savedInstanceState")
        savedInstanceState?.let {
            // The key must match the one written in onSaveInstanceState.
            savedRecyclerState = it.getParcelable("rvState")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = HardFragment()
    }
}
