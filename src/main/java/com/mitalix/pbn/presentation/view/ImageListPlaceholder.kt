/*
 * Inflates the empty image-list placeholder layout into itself and lets callers recolor it.
 * setColor tints the flower image and the title text with the same color so the two match.
 */
package com.mitalix.pbn.presentation.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import com.mitalix.paintbynumber.R

class ImageListPlaceholder @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs, 0) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_image_list_placeholder, this, true)
    }

    fun setColor(@ColorInt color: Int) {
        // Wrapping the single color in a ColorStateList makes the tint apply in every state.
        findViewById<ImageView>(R.id.flower).imageTintList = ColorStateList.valueOf(color)
        findViewById<TextView>(R.id.title).setTextColor(color)
    }
}
