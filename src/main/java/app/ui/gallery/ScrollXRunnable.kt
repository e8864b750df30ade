/*
 * When run, sets a TabLayout's horizontal scroll to the pixel value given at construction; for
 * example, 240 shifts the tab strip 240 px from its start.
 */
package app.ui.gallery

import android.content.Context
import com.mitalix.pbn.presentation.fragment.GalleryFragment
import com.google.android.material.tabs.TabLayout

class ScrollXRunnable(
    private val layout: TabLayout,
    fragment: GalleryFragment,
    context: Context,
    selectedPosition: Int,
    private val scrollX: Int
) : Runnable {
    override fun run() {
        layout.scrollX = scrollX
    }
}
