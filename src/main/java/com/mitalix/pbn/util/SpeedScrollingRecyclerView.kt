/*
 * Slows vertical flings by passing half the vertical velocity to RecyclerView and leaving
 * horizontal velocity unchanged.
 */
package com.mitalix.pbn.util

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class SpeedScrollingRecyclerView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs, 0) {

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // For example, 3001 becomes 1500.5, which toInt truncates to 1500.
        return super.fling(velocityX, (velocityY * 0.5).toInt())
    }
}
