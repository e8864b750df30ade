package app.ui.pager

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.max

class ScalePageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(
        page: View,
        position: Float
    ) {
        val pageWidth = page.width
        val pageHeight = page.height

        // Pages more than one page away are left untouched and keep their last scale and
        // translation.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            val scaleFactor = max(MIN_SCALE, 1 - Math.abs(position))
            // Each margin is half the space freed by shrinking; at MIN_SCALE 0.97 a 1000 px wide
            // page frees 30 px, so horzMargin is 15.
            val vertMargin = pageHeight * (1 - scaleFactor) / 2
            val horzMargin = pageWidth * (1 - scaleFactor) / 2
            if (position < 0) {
                page.translationX = horzMargin - vertMargin / 2
            } else {
                page.translationX = horzMargin + vertMargin / 2
            }

            // Scale the page down (between MIN_SCALE and 1)
            page.scaleX = scaleFactor
            page.scaleY = scaleFactor
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
        }
    }

    companion object {
        private const val MIN_SCALE = 0.97f
    }
}
