/*
 * Reacts to colour bar positions posted by the paint view model, and the type given at
 * construction fixes what it does. PREVIOUS and NEXT play a selection animation on a visible item,
 * or rebind it when it is not laid out. PROGRESS scrolls the list only if the position is not
 * fully visible, SELECTED rebinds the item, and any other type throws.
 */
package com.mitalix.pbn.presentation.activity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.mitalix.pbn.presentation.view.ItemColorBarView

import kotlinx.android.synthetic.main.activity_paint.*

class PositionObserver(private val type: Int, private val activity: PaintActivity) : Observer<Int> {

    override fun onChanged(t: Int) {
        when (type) {
            POSITION_TYPE_PREVIOUS -> {
                val position = t
                val rvLayoutManager = activity.rv.layoutManager as LinearLayoutManager

                // findViewByPosition returns null for items that are not laid out, so those are
                // rebound through the adapter instead.
                val vh = rvLayoutManager.findViewByPosition(position)
                vh?.let {
                    (it as ItemColorBarView).playSelectionAnimation(true, true)
                } ?: run {
                    activity.rv.adapter?.notifyItemChanged(position)
                }
            }
            POSITION_TYPE_NEXT -> {
                val position = t
                val rvLayoutManager = activity.rv.layoutManager as LinearLayoutManager

                val vh = rvLayoutManager.findViewByPosition(position)
                vh?.let {
                    (it as ItemColorBarView).playSelectionAnimation(false, true)
                } ?: run {
                    activity.rv.adapter?.notifyItemChanged(position)
                }
            }
            POSITION_TYPE_PROGRESS -> {
                val position = t
                val firstVisible = (activity.rv.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                val lastVisible = (activity.rv.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                // For example, with items 2 to 6 fully visible, position 8 scrolls the list and
                // position 4 does nothing.
                if (firstVisible > position
                        || lastVisible < position) {
                    activity.rv.smoothScrollToPosition(position)
                }
            }
            POSITION_TYPE_SELECTED -> {
                val position = t
                activity.colorsAdapter.notifyItemChanged(position)
            }
            else -> throw NullPointerException()
        }
    }

    companion object {
        const val POSITION_TYPE_PREVIOUS = 0
        const val POSITION_TYPE_NEXT = 1
        const val POSITION_TYPE_PROGRESS = 2
        const val POSITION_TYPE_SELECTED = 3
    }
}
