/*
 * Shows the images of one category in a list, choosing the category by its ordinal index in the
 * arguments bundle. Each time the billing view model emits its no-ads state, the fragment
 * re-subscribes the view model's image stream through HideRewardedMapper; for the ALL category it
 * may also fetch a timestamp once to decide on a daily bonus hint. The view model's emptyEvent
 * opens BonusHintDialog, whose callbacks write the bonus time and hint count back to the view
 * model's preferences. Recycler scroll state is saved under "rvState" and applied once, when the
 * first non-empty list arrives.
 */
package com.mitalix.pbn.presentation.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.mitalix.paintbynumber.R
import app.util.AppUtils
import com.mitalix.pbn.data.memory.Category
import app.ui.decoration.ItemOffsetDecoration
import com.mitalix.pbn.presentation.adapter.ImagesAdapter
import com.mitalix.pbn.presentation.fragment.abs.BaseImageFragment
import com.mitalix.pbn.presentation.fragment.dialogs.BonusHintDialog
import app.home.viewmodel.CategoryErrorConsumer
import app.home.viewmodel.CategoryViewModel
import app.home.viewmodel.HideRewardedMapper
import app.home.viewmodel.ProgressFallbackConsumer
import app.home.viewmodel.ProgressListConsumer
import app.home.viewmodel.ProgressTimestampConsumer
import com.mitalix.pbn.presentation.viewmodel.abs.BillingViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_category.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CategoryFragment : BaseImageFragment(), BonusHintDialog.HintListener {

    /**
     * Needs non-null arguments; if the key is missing, getInt returns 0 and the first Category is
     * used.
     */
    private val category by lazy { Category.values()[arguments!!.getInt(CATEGORY_ID_DATA)] }
    /**
     * The same index is passed to Koin as the view model's parameter, so the fragment and its view
     * model resolve the same category.
     */
    private val viewModel by viewModel<CategoryViewModel> { parametersOf(Category.values()[arguments!!.getInt(CATEGORY_ID_DATA)]) }
    private val billingViewModel by sharedViewModel<BillingViewModel>()
    /**
     * Holds the restored layout-manager state until a non-empty list exists for it to position.
     */
    private var savedRecyclerState: Parcelable? = null

    /**
     * Dismissing records the same last-bonus time as claiming does.
     */
    override fun onBonusCancelled() {
        viewModel.preferences.lastTimeGotBonus = viewModel.lastTime
    }

    override fun onBonusClaimed(count: Int) {
        viewModel.preferences.lastTimeGotBonus = viewModel.lastTime
        // Adds the claimed amount to the stored value, so claiming 2 raises it by 2.
        viewModel.preferences.hintCountIncrement += count
        context?.let {
            Toast.makeText(
                it,
                String.format(resources.getQuantityString(R.plurals.bonus_dialog_toast, count), count.toString()),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.nameEvent.observe(viewLifecycleOwner, Observer { openShare(it) })
        viewModel.imageEvent.observe(viewLifecycleOwner, Observer { showRewardOrPaint(it, category.databaseName) })
        billingViewModel.hasNoAds.observe(viewLifecycleOwner, Observer {
            val noAds: Boolean = it
            // Disposing first means a repeated no-ads emission replaces the image subscription
            // instead of adding a second one.
            viewModel.disposable?.dispose()
            viewModel.disposable = viewModel.observeImagesByCategory.execute(viewModel.category)
                .map(HideRewardedMapper(noAds))
                .subscribeOn(Schedulers.io())
                .subscribe(ProgressListConsumer(viewModel), CategoryErrorConsumer(viewModel))
            if (category == Category.ALL) {
                // bonusFlag lives in the view model, so the timestamp check runs at most once per
                // view model, even though hasNoAds can emit many times.
                if (!viewModel.bonusFlag) {
                    viewModel.bonusFlag = true
                    // All four conditions must hold: the remote flag is on, ads are shown, the
                    // category is ALL, and closedHintBonusCount is below 3. A count of 3 skips the
                    // check.
                    if (FirebaseRemoteConfig.getInstance().getBoolean("release_daily_bonus_hint") && !noAds && viewModel.category == Category.ALL && viewModel.preferences.closedHintBonusCount < 3) {
                        viewModel.disposables.add(viewModel.getTimeUseCase.execute()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ProgressTimestampConsumer(viewModel), ProgressFallbackConsumer(viewModel))
                        )
                    }
                }
            }
        })
        viewModel.images.observe(viewLifecycleOwner, Observer {
            (recycler_view.adapter as ImagesAdapter).submitList(it)
            // Restoring only into a non-empty list lets the layout manager place items; clearing
            // the state stops later updates from jumping back.
            if (!it.isNullOrEmpty() && savedRecyclerState != null) {
                recycler_view?.layoutManager?.onRestoreInstanceState(savedRecyclerState)
                savedRecyclerState = null
            }
            if (it.isEmpty()) {
                // INVISIBLE, unlike GONE, keeps each view's layout space while the other is shown.
                image_list_placeholder.visibility = View.VISIBLE
                recycler_view.visibility = View.INVISIBLE
            } else {
                image_list_placeholder.visibility = View.INVISIBLE
                recycler_view.visibility = View.VISIBLE
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved when the view is gone or the layout manager has no state.
        recycler_view?.layoutManager?.onSaveInstanceState()?.let { outState.putParcelable("rvState", it) }
        AppUtils.logDebug(this, "onSaveInstanceState, instantState = $outState")
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        AppUtils.logDebug(this, "onViewStateRestored, instantState = $savedInstanceState")
        if (savedInstanceState != null) {
            // The state is only stored here, since the adapter may not have its list yet.
            savedRecyclerState = savedInstanceState.getParcelable("rvState")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.emptyEvent.observe(viewLifecycleOwner, Observer {
            val fs = childFragmentManager
            // The tag lookup stops a repeated emptyEvent from stacking dialogs, and
            // commitAllowingStateLoss lets the commit run even after state is saved.
            if (fs.findFragmentByTag(BonusHintDialog::class.java.name) == null) {
                fs.beginTransaction().add(BonusHintDialog(), BonusHintDialog::class.java.name).commitAllowingStateLoss()
            }
        })
        context?.let {
            // The adapter is created only while a context is attached, and its tint comes from the
            // category's color.
            recycler_view.adapter = ImagesAdapter(ContextCompat.getColor(it, category.colorRes), it, viewModel)
        }
        recycler_view.addItemDecoration(ItemOffsetDecoration())
        image_list_placeholder.setColor(ContextCompat.getColor(view.context, category.colorRes))
    }

    companion object {
        /**
         * Key under which the arguments hold the Category ordinal.
         */
        const val CATEGORY_ID_DATA = "CATEGORY_ID_DATA"

        fun newInstance() = CategoryFragment()
    }
}
