/*
 * Runnable that pins the daily badge near the right edge of anchorView with FrameLayout params,
 * sets its drawable and opacity, and adds it to container; it relies on anchorView's x and width,
 * so it must run after the anchor is laid out.
 */
package app.ui.dailybadge

import android.widget.FrameLayout
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import app.util.AppUtils
import com.mitalix.paintbynumber.R
import com.google.android.material.bottomnavigation.BottomNavigationView

class DailyBadgePlacer(
    private val anchorView: View,
    private val navigation: BottomNavigationView,
    private val badge: AppCompatImageView,
    private val visible: Boolean,
    private val container: ViewGroup
) :
    Runnable {
    override fun run() {
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)
        // If dpToPx(9) yields 18px, an anchor at x 300 that is 120 wide gives a start margin of
        // 402.
        layoutParams.marginStart =
            anchorView.x.toInt() + anchorView.width - AppUtils.dpToPx(9, navigation.context)
        layoutParams.topMargin = AppUtils.dpToPx(7, navigation.context)
        badge.layoutParams = layoutParams
        badge.setImageResource(R.drawable.ic_daily_badge)
        badge.alpha = if (visible) 1f else 0f
        container.addView(badge)
    }

}
