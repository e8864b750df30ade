/*
 * Gives every item in a RecyclerView the same spacing on all four sides. The spacing comes from
 * four dimension resources, which are read in pixels as floats and rounded to whole pixels.
 */
package app.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mitalix.paintbynumber.R
import kotlin.math.roundToInt

class ItemOffsetDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        parent.resources.run {
            // roundToInt rounds halves up, so a dimension of 7.5 px becomes 8 and 7.4 px becomes
            // 7.
            outRect.left = getDimension(R.dimen.item_offset_start).roundToInt()
            outRect.right = getDimension(R.dimen.item_offset_end).roundToInt()
            outRect.top = getDimension(R.dimen.item_offset_top).roundToInt()
            outRect.bottom = getDimension(R.dimen.item_offset_bottom).roundToInt()
        }
    }

}
