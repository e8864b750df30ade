/*
 * Shows the bonus image gallery with a banner that links to a web page. ImagesByCategoryViewModel
 * drives it through LiveData: the image list feeds the adapter, the empty flag switches between
 * the banner and a placeholder, and events open sharing, painting or the page. The list's scroll
 * position is saved under "rvState", read back in onViewStateRestored and applied once, when the
 * first non-empty list arrives.
 */
package com.mitalix.pbn.presentation.fragment

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.util.AppUtils
import app.ui.decoration.ItemOffsetDecoration
import app.ui.gallery.FunctionClickListener
import app.home.viewmodel.ImagesByCategoryViewModel
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.data.memory.Category
import com.mitalix.pbn.presentation.adapter.ImagesAdapter
import com.mitalix.pbn.presentation.fragment.abs.BaseImageFragment
import com.mitalix.pbn.util.SpeedScrollingRecyclerView
import com.belrelix.analytics.AnalyticsEvent
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.viewModel

class BonusFragment : BaseImageFragment() {
    /**
     * Scroll state waiting to be applied. It is set from the saved bundle and cleared after its
     * first use.
     */
    private var recyclerState: Parcelable? = null
    private val bonusViewModel: ImagesByCategoryViewModel by viewModel()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // These observers are tied to viewLifecycleOwner and registered after onViewCreated has
        // already set the adapter that the list observer casts.
        bonusViewModel.nameEvent.observe(viewLifecycleOwner, Observer {
            openShare(it)
        })

        bonusViewModel.imageEvent.observe(viewLifecycleOwner, Observer {
            // Tapping an image goes through the reward-or-paint flow with the bonus category name.
            showRewardOrPaint(it, Category.BONUS.databaseName!!)
        })

        bonusViewModel.imagesLiveData.observe(viewLifecycleOwner, Observer {
            val recyclerView = requireView().findViewById<SpeedScrollingRecyclerView>(R.id.recycler_view)
            (recyclerView.adapter as ImagesAdapter).submitList(it)
            // The saved position is applied only after items exist to scroll to; an empty list
            // keeps it pending.
            if (!it.isNullOrEmpty()) {
                if (recyclerState != null) {
                    view?.findViewById<SpeedScrollingRecyclerView>(R.id.recycler_view)?.layoutManager?.onRestoreInstanceState(recyclerState)
                    recyclerState = null //use once
                }
            }
        })
        // Starts the load; the results arrive through imagesLiveData above.
        bonusViewModel.getImages(Category.BONUS)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_bonus, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opens the page when the event fires; any failure to start it, such as no app handling
        // the intent, is caught and ignored.
        bonusViewModel.singleEvent.observe(viewLifecycleOwner, Observer<Void> {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page/"))
                startActivity(intent)
            } catch (e: Exception) {
            }
        })

        // true shows the placeholder layout and hides the banner card; false does the reverse.
        bonusViewModel.isEmptyLiveData.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<CardView>(R.id.card_banner).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.linearLayout).visibility = View.VISIBLE
            } else {
                requireView().findViewById<CardView>(R.id.card_banner).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.linearLayout).visibility = View.GONE

            }
        })

        // Shared by the image and the visit button. It tracks the tap, then sets singleEvent,
        // which triggers the observer that opens the page.
        val onFacebookClickListener: (v: View) -> Unit = {
            val viewModel = bonusViewModel
            viewModel.analytics.trackEvent(AnalyticsEvent.EVENT_TAP_BONUS_FB)
            viewModel.singleEvent.value = null
        }

        requireView().findViewById<ImageView>(R.id.imageView3).setOnClickListener(FunctionClickListener(onFacebookClickListener))
        requireView().findViewById<MaterialButton>(R.id.visit_button).setOnClickListener(FunctionClickListener(onFacebookClickListener))
        // Tints the button with the bonus category color, the same color passed to the adapter.
        requireView().findViewById<MaterialButton>(R.id.visit_button).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context,
                Category.BONUS.colorRes))
        val context = context
        if (context != null) {
            val color = ContextCompat.getColor(context, Category.BONUS.colorRes)
            // The adapter is created only when the fragment has a context, and the list observer
            // relies on it being set.
            requireView().findViewById<SpeedScrollingRecyclerView>(R.id.recycler_view).adapter = ImagesAdapter(color, context, bonusViewModel)
        }
        requireView().findViewById<SpeedScrollingRecyclerView>(R.id.recycler_view).addItemDecoration(ItemOffsetDecoration())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under "rvState", the key read back in onViewStateRestored.
        view?.findViewById<SpeedScrollingRecyclerView>(R.id.recycler_view)?.layoutManager?.onSaveInstanceState()?.let {
            outState.putParcelable("rvState", it)
        }

        AppUtils.logDebug(this, "onSaveInstanceState, instantState = $outState")

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        AppUtils.logDebug(this, "onViewStateRestored, instantState = $savedInstanceState")
        if (savedInstanceState != null) {
            // Held until the first non-empty list is submitted.
            recyclerState = savedInstanceState.getParcelable("rvState")
        }
    }

    companion object {
        fun newInstance() = BonusFragment()
    }
}
