/*
 * Inflates the free-hints settings layout into this ConstraintLayout and attaches it as content.
 * The view has no behavior of its own beyond showing that layout.
 */
package com.mitalix.pbn.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.mitalix.paintbynumber.R

class SocialFreeHintsView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs, 0) {

    init {
        inflateView(context)
    }

    private fun inflateView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_settings_free_hints, this, true)
    }
}
