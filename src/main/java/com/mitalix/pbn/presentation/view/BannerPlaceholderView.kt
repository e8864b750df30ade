/*
 * Inflates the banner placeholder layout and attaches it as this frame's child. The view does
 * nothing beyond showing that content.
 */
package com.mitalix.pbn.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.mitalix.paintbynumber.R

class BannerPlaceholderView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs, 0) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_banner_placeholder, this, true)
    }
}
