/*
 * Builds the custom view for each gallery tab from the Category at the same index, showing its
 * icon and name. The text's full width is cached per position in the fragment's view model and
 * also stored in the text view's tag, where the width animation can read it. The width is read at
 * once if the text is already laid out, or else at its first layout change. Every tab other than
 * the selected one then has its text width collapsed to zero and its icon dimmed.
 */
package app.ui.gallery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.data.memory.Category
import com.mitalix.pbn.presentation.fragment.GalleryFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class CategoryTabConfigurator(
    private val inflater: LayoutInflater,
    private val tabLayout: TabLayout,
    private val fragment: GalleryFragment,
    context: Context,
    private val selectedPosition: Int,
    scrollX: Int
) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {

        val custom = inflater.inflate(R.layout.view_custom_tab, tabLayout, false)
        // The order of Category.values() must match the tab order; a position past the last
        // constant throws.
        val category = Category.values()[position]
        val icon = custom.findViewById<ImageView>(R.id.category_icon)
        icon.setImageResource(category.iconResId)

        val tabText = custom.findViewById<TextView>(R.id.tab_text)
        tabText.setText(category.nameResId)

        // Remember the full text width per tab so it can be animated later
        val savedWidth = fragment.mainVm.pageMap[position]
        // Only the first configuration of a position measures the text; later ones, for example
        // after the view is rebuilt, reuse the saved width.
        if (savedWidth == null) {
            if (ViewCompat.isLaidOut(tabText) && !tabText.isLayoutRequested) {
                val width = tabText.width
                tabText.tag = width
                fragment.mainVm.pageMap[position] = width
            } else {
                // If the text is not laid out yet, its width is not final, so it is read after the
                // first layout instead.
                tabText.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed first, so the width is recorded only at the first layout and not
                        // again when the text is later resized to 0.
                        v.removeOnLayoutChangeListener(this)

                        val w = tabText.width
                        tabText.tag = w
                        fragment.mainVm.pageMap[position] = w
                    }
                })
            }
        } else {
            tabText.tag = savedWidth
        }
        // The selected tab keeps its full width and opaque icon; for the others the 0.75 alpha is
        // the starting point that the tab-selection alpha animation moves from.
        if (position != selectedPosition) {
            // Posted rather than applied now, so the collapse runs on a later turn of the main
            // thread.
            tabText.post(TabTextWidthResetTask(tabText))
            icon.alpha = 0.75f
        }

        tab.customView = custom
    }
}
