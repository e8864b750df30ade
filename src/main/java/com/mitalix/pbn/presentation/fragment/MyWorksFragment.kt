/*
 * Shows two pages in a ViewPager2 under a tab strip whose titles come from string resources. Each
 * tab gets a white, centred TextView, and the selected or unselected text appearance is swapped as
 * the selection changes. The toolbar and tabs take their background from the theme color in the
 * activity-shared MainViewModel.
 */
package com.mitalix.pbn.presentation.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.util.AppUtils
import app.ui.pager.MyWorksPagerAdapter
import app.home.viewmodel.MainViewModel
import com.mitalix.paintbynumber.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class MyWorksFragment : Fragment(R.layout.fragment_my_works) {

    private val mainVm by lazy { getSharedViewModel<MainViewModel>() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must be set before TabLayoutMediator.attach, which fails on a ViewPager2
        // without one.
        requireView().findViewById<ViewPager2>(R.id.view_pager).adapter = MyWorksPagerAdapter(this)
        // Indexed by tab position, so the pager must not expose more pages than there are titles.
        val titles = arrayOf(getString(R.string.my_works_tab_in_progress), getString(R.string.my_works_tab_completed))
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabs)
        // onConfigureTab runs for each page when the mediator attaches and again if the adapter's
        // pages change.
        TabLayoutMediator(requireView().findViewById(R.id.tabs), requireView().findViewById(R.id.view_pager), object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                val textView = TextView(requireContext())
                textView.setTextColor(Color.WHITE)
                textView.gravity = Gravity.CENTER
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                textView.text = titles[position]
                // The first tab starts selected, and the listener is added only after attach, so
                // it would never style this tab on its own.
                if (position == 0) {
                    AppUtils.setTextAppearanceCompat(textView.context, textView, R.style.MyWorksSelectedTab)
                }
                tab.customView = textView
            }
        }).attach()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // The custom view is cast safely, giving null if a tab holds something other than
                // a TextView.
                AppUtils.setTextAppearanceCompat(context, tab?.customView as? TextView, R.style.MyWorksUnSelectedTab)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                AppUtils.setTextAppearanceCompat(context, tab?.customView as? TextView, R.style.MyWorksSelectedTab)
            }
        })
        // One color is applied to both the toolbar and the tab strip so they read as one bar.
        val bgColor = mainVm.themeColor
        requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(bgColor)
        requireView().findViewById<TabLayout>(R.id.tabs)?.background = ColorDrawable(bgColor)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
