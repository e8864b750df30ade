/*
 * Hosts a ViewPager2 of category pages linked to a TabLayout, and keeps the toolbar, the tabs, the
 * activity and the shared MainViewModel on the selected category's color. onViewCreated picks the
 * starting category from a pending position on the shared view model, then the saved tab, then 0.
 * It attaches the tabs through TabLayoutMediator with a CategoryTabConfigurator and adds a
 * GalleryTabSelectedListener, and both get the same start position and saved scroll offset. The
 * companion's static helpers animate a tab image's alpha, a category label's width and the tab
 * background color. The background animation reads the ColorDrawable that setCategoryColor
 * installs, so setCategoryColor must run first.
 */
package com.mitalix.pbn.presentation.fragment

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.data.memory.Category
import com.mitalix.pbn.presentation.activity.MainActivity
import com.mitalix.pbn.presentation.gallery.BackgroundColorUpdateListener
import app.ui.gallery.CategoryTabConfigurator
import app.ui.gallery.GalleryTabSelectedListener
import app.ui.gallery.ScrollXRunnable
import com.mitalix.pbn.presentation.gallery.TextWidthUpdateListener
import app.ui.pager.CategoryPagerAdapter
import app.ui.pager.ScalePageTransformer
import app.home.viewmodel.MainViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Hosts the category pages of the gallery.
 */
class GalleryFragment : Fragment() {

    /**
     * Activity-scoped, so the themeColor written in setCategoryColor is the one DailyFragment
     * reads.
     */
    val mainVm: MainViewModel by sharedViewModel()

    companion object {

        // Constants
        private const val SAVED_STATE_TAB_POSITION = "savedStateTabPosition"
        private const val SAVED_SCROLL_POSITION = "savedScrollPosition"

        /**
         * Fades the given tab image in or out depending on whether its tab is selected.
         */
         @JvmStatic
         fun animateAlpha(
            f: GalleryFragment,
            image: ImageView,
            expand: Boolean
        ) {
            // A deselected image dims to 0.75 alpha rather than vanishing, and either fade takes
            // 300 ms.
            val endAlpha = if (expand) {
                1f
            } else {
                0.75f
            }
            image.animate()
                .alpha(endAlpha)
                .setDuration(300)
                .start()
        }

        /**
         * This animates the width of a TextView in order to slide in/out the category label for the
         * currently selected tab.
         */
         @JvmStatic
         fun animateTextWidth(
            f: GalleryFragment,
            expand: Boolean,
            categoryLabel: TextView
        ) {
            // Expanding targets the width stored as an Int in the label's tag, or 250 when the tag
            // is missing or not an Int, and collapsing targets 0. Starting from the current width
            // means a tag of 180 with a width of 0 animates from 0 to 180 over 300 ms.
            val endWidth = if (expand) {
                categoryLabel.tag as? Int ?: 250
            } else {
                0
            }
            val startWidth = categoryLabel.width
            val animator = ValueAnimator.ofInt(startWidth, endWidth).apply {
                addUpdateListener(TextWidthUpdateListener(categoryLabel))
                duration = 300
            }
            animator.start()
        }

        /**
         * Animates the background color from the current tab color to the given color resource.
         */
         @JvmStatic
         fun animateBackground(f: GalleryFragment, @ColorRes colorRes: Int) {
            // Returns without animating when the fragment has no context because it is not
            // attached.
            val context = f.getContext() ?: return
            val tabLayout = f.findCachedView(R.id.tabs) as TabLayout
            // The cast needs a ColorDrawable background, which setCategoryColor installs on the
            // tabs.
            val colorFrom = (tabLayout.background as ColorDrawable).color
            val colorTo = ContextCompat.getColor(context, colorRes)
            // ArgbEvaluator blends each color channel over 400 ms, and the update listener also
            // receives the target color resource.
            val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo).apply {
                duration = 400
                addUpdateListener(BackgroundColorUpdateListener(f, colorRes))
            }
            colorAnimator.start()
        }
    }

    // region - Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = view.context!!

        // Set up a page transformer for page scrolling
        (findCachedView(R.id.category_view_pager) as ViewPager2).apply {
            setPageTransformer(ScalePageTransformer())
            adapter = CategoryPagerAdapter(this@GalleryFragment)
        }

        // Setup the tabs for the different gallery pages
        val categoryPosition = mainVm.pendingCategoryPosition
            ?.also {
                (findCachedView(R.id.category_view_pager) as ViewPager2)
                    .setCurrentItem(it, false)
                // Clearing the pending position makes it apply only once, and after that the saved
                // tab decides. For example, pending 2 gives category 2, no pending with a saved
                // tab of 4 gives 4, and no pending with no bundle gives 0.
                mainVm.pendingCategoryPosition = null
            }
            ?: savedInstanceState?.getInt(SAVED_STATE_TAB_POSITION)
                ?: 0
        // The saved horizontal offset of the tab strip, or 0 on first creation.
        val scrollPosition = savedInstanceState?.getInt(SAVED_SCROLL_POSITION) ?: 0
        (findCachedView(R.id.tabs) as TabLayout?)?.let { tabLayout ->
            val inflater = LayoutInflater.from(context)
            TabLayoutMediator(
                tabLayout,
                findCachedView(R.id.category_view_pager) as ViewPager2,
                CategoryTabConfigurator(
                    inflater,
                    tabLayout,
                    this,
                    context,
                    categoryPosition,
                    scrollPosition
                )
            ).attach()
            val tabSelectedListener = GalleryTabSelectedListener(
                this,
                context,
                categoryPosition,
                scrollPosition
            )
            // After this listener is added, the start category's color is applied.
            // categoryPosition indexes Category.values(), so it must be below the number of
            // categories.
            tabLayout.addOnTabSelectedListener(tabSelectedListener)

            // Set tab colors and scroll to approximate position
            setCategoryColor(
                ContextCompat.getColor(
                    context,
                    Category.values()[categoryPosition].colorRes
                )
            )
            if (scrollPosition > 0) {
                // Posted so the scroll runs after this method returns, and only when a nonzero
                // offset was saved.
                tabLayout.post(ScrollXRunnable(tabLayout, this, context, categoryPosition, scrollPosition))
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // TabLayout is a HorizontalScrollView, so the same view gives both the selected tab and
        // its scrollX. With no view, both are saved as 0.
        val tabPos = (findCachedView(R.id.tabs) as TabLayout?)?.selectedTabPosition ?: 0
        outState.putInt(SAVED_STATE_TAB_POSITION, tabPos)
        val scrollPosition = (findCachedView(R.id.tabs) as HorizontalScrollView?)?.scrollX
            ?: 0
        outState.putInt(SAVED_SCROLL_POSITION, scrollPosition)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping cached views makes a recreated view get looked up afresh.
        if (_viewCache != null) _viewCache!!.clear()
    }
    // endregion

    // region - Category
    /**
     * Sets the color of the toolbar & the category tabs to the given color.
     */
    fun setCategoryColor(@ColorInt catColor: Int) {
        // The shared view model is written first, so fragments that build their views afterwards,
        // such as DailyFragment, pick up this color.
        mainVm.themeColor = catColor
        (findCachedView(R.id.toolbar) as Toolbar?)?.setBackgroundColor(catColor)
        (activity as? MainActivity)?.applyThemeColor(catColor)
        (findCachedView(R.id.tabs) as TabLayout?)?.background = ColorDrawable(catColor)
    }

    /**
     * Views by ID for the current view hierarchy, created lazily on the first lookup.
     */
    private var _viewCache: MutableMap<Int, View?>? = null

    /**
     * Does basic view retrieval and caching based on the provided ID.
     */
    fun findCachedView(id: Int): View? {
        if (_viewCache == null) _viewCache = hashMapOf()

        var v = _viewCache!![id]
        if (v == null) {
            // With no view yet or any more, null is returned and nothing is cached.
            val root = view ?: return null
            v = root.findViewById<View>(id)
            // A null result is stored too, but it is treated as a miss and looked up again on the
            // next call.
            _viewCache!![id] = v
        }
        return v
    }
    // endregion
}
