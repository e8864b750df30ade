/*
 * Reacts to gallery tab changes through GalleryFragment's static animation helpers. The selected
 * tab's text width and icon alpha are animated in and the unselected tab's are animated out. In
 * both cases the background is animated toward that tab's Category color. Selecting a tab also
 * starts the gift animation when the host is a MainActivity.
 */
package app.ui.gallery

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.data.memory.Category
import com.mitalix.pbn.presentation.activity.MainActivity
import com.mitalix.pbn.presentation.fragment.GalleryFragment
import com.google.android.material.tabs.TabLayout

class GalleryTabSelectedListener(
    private val fragment: GalleryFragment,
    context: Context,
    selectedPosition: Int,
    scrollX: Int
) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab == null) return

        val mainActivity = fragment.activity as? MainActivity
        // A safe cast, so with any other activity, or with none, the gift animation is skipped.
        mainActivity?.startGiftAnimation()

        tab.customView?.findViewById<TextView>(R.id.tab_text)?.let {
            GalleryFragment.animateTextWidth(fragment, true, it)
        }
        // tab.position indexes Category.values(), so tabs must follow the Category order, as
        // CategoryTabConfigurator also requires.
        GalleryFragment.animateBackground(fragment, Category.values()[tab.position].colorRes)

        tab.customView?.findViewById<ImageView>(R.id.category_icon)?.let {
            GalleryFragment.animateAlpha(fragment, it, true)
        }
    }


    override fun onTabUnselected(tab: TabLayout.Tab?) {
        if (tab == null) return
        tab.customView?.findViewById<TextView>(R.id.tab_text)?.let {
            GalleryFragment.animateTextWidth(fragment, false, it)
        }
        // Also animates toward the unselected tab's own color, so when tabs switch, the final
        // background depends on which of the two callbacks runs last.
        GalleryFragment.animateBackground(fragment, Category.values()[tab.position].colorRes)

        tab.customView?.findViewById<ImageView>(R.id.category_icon)?.let {
            GalleryFragment.animateAlpha(fragment, it, false)
        }
    }


    override fun onTabReselected(tab: TabLayout.Tab?) {

    }
}
