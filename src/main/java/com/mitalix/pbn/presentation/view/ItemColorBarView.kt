/*
 * Shows one entry of the color bar as four stacked, centred children: a vector icon whose main
 * shape takes the accent color, a CircleCountdownView ring for progress, a number label, and a
 * completed check. bind copies a DayModel into these children and jumps straight to its selection
 * state and progress. setProgress and playSelectionAnimation animate later changes. The select and
 * deselect sets are built once in init, each playing three animators together, and starting one
 * cancels the other.
 */
package com.mitalix.pbn.presentation.view

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import app.calendar.list.DayModel
import com.mitalix.paintbynumber.R
import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable
import com.sdsmdg.harjot.vectormaster.models.PathModel
import com.mitalix.pbn.presentation.view.anim.CountdownListener
import com.mitalix.pbn.presentation.view.anim.ReverseCountdownListener

/**
 * Item view of the color bar
 */
class ItemColorBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs, 0) {

    internal val colorIcon = ImageView(context).apply {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
    }
    /**
     * maxProgress of 1 makes progress a fraction of the circle: 0.25 draws a quarter arc.
     */
    internal val progressView = CircleCountdownView(context, null).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        }
        setProgressColor(Color.WHITE)
        clockwise = true
        setCircleRadiusInDp(22.0f)
        maxProgress = 1.0f
        setProgressWidthInDp(3.0f)
        setProgressBackgroundWidthInDp(1.0f)
    }
    private val numberLabel = TextView(context, null, 0, R.style.AppFont_Medium).apply {
        gravity = Gravity.CENTER
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
    }
    private val completedIcon = ImageView(context).apply {
        visibility = GONE
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        setImageResource(R.drawable.ic_color_completed)
    }
    private val selectAnimator: AnimatorSet = AnimatorSet()
    private val deselectAnimator: AnimatorSet = AnimatorSet()
    private var progressAnimator: ValueAnimator? = null
    /**
     * Path models are pulled by name from the icon's vector drawable, so color changes apply to
     * that drawable directly.
     */
    private val mainShapeModel: PathModel
    internal val mainRingModel: PathModel

    init {
        val drawable = VectorMasterDrawable(context, R.drawable.ic_item_color_bar)
        colorIcon.setImageDrawable(drawable)
        mainShapeModel = drawable.getPathModelByName("main_shape")
        mainRingModel = drawable.getPathModelByName("main_ring")

        // Children are added in drawing order: the icon at the bottom, then the ring, the label,
        // and the completed check on top.
        addView(colorIcon)
        addView(progressView)
        addView(numberLabel)
        addView(completedIcon)

        // Three animators start together: a value animator from 0 to MAX_PROGRESS, an inflated
        // animator that targets this whole view, and an inflated ring animator. Two of them report
        // through listeners given this view and index 0 or 1.
        selectAnimator.apply {
            playTogether(
                ValueAnimator.ofFloat(0f, MAX_PROGRESS).apply {
                    addUpdateListener(ReverseCountdownListener(0, this@ItemColorBarView))
                    // An AnimatorSet's duration applies to every child, so playSelectionAnimation
                    // overwrites this value whenever it sets the set's duration.
                    duration = resources.getInteger(R.integer.duration_anim_color_selected).toLong()
                },
                AnimatorInflater.loadAnimator(context, R.animator.color_item_selected).apply {
                    setTarget(this@ItemColorBarView)
                },
                (AnimatorInflater.loadAnimator(context, R.animator.color_item_main_ring_selected) as ValueAnimator).apply {
                    addUpdateListener(ReverseCountdownListener(1, this@ItemColorBarView))
                }
            )
        }

        deselectAnimator.apply {
            playTogether(
                ValueAnimator.ofFloat(0f, MAX_PROGRESS).apply {
                    addUpdateListener(CountdownListener(0, this@ItemColorBarView))
                    duration = resources.getInteger(R.integer.duration_anim_color_selected).toLong()
                },
                AnimatorInflater.loadAnimator(context, R.animator.color_item_unselected).apply {
                    setTarget(this@ItemColorBarView)
                },
                (AnimatorInflater.loadAnimator(context, R.animator.color_item_main_ring_unselected) as ValueAnimator).apply {
                    addUpdateListener(CountdownListener(1, this@ItemColorBarView))
                }
            )
        }
    }

    fun bind(day: DayModel) {

        // State 3 marks a completed color
        numberLabel.apply {
            // Completed colors show the check icon in place of a number.
            text = if (day.state != 3) day.number.toString() else ""
        }

        progressView.setProgressColor(day.progressColor)
        // The ring's background is the progress color at low alpha, so both follow the day's
        // color.
        setProgressBackgroundColorFromMainColor(day.progressColor)


        numberLabel.setTextColor(day.textColor)
        completedIcon.visibility = if (day.state == 3) View.VISIBLE else View.GONE

        mainShapeModel.fillColor = day.accentColor
        mainShapeModel.updatePaint()

        // Any state other than 1 counts as selected. Without animation the set still runs, in 10
        // ms, so the view settles at the end values.
        playSelectionAnimation(day.state != 1, animated = false)

        animateProgress(day.progress(), animated = false)
    }

    fun animateProgress(progress: Float, animated: Boolean) {
        // A running progress animation would overwrite the new value, so it stops first.
        progressAnimator?.cancel()
        if (!animated) {
            progressView.progress = progress
        } else {
            // Starts from the ring's current progress, so an interrupted change carries on from
            // where it stopped, for example 0.2 to 0.6 over 400 ms.
            progressAnimator = ValueAnimator.ofFloat(progressView.progress, progress).apply {
                addUpdateListener { progressView.progress = it.animatedValue as Float }
                duration = 400
                start()
            }
        }
    }

    fun playSelectionAnimation(selected: Boolean, animated: Boolean) {
        val duration = if (animated) {
            resources.getInteger(R.integer.duration_anim_color_selected).toLong()
        } else {
            10L
        }
        when (selected) {
            true -> {
                // The opposite set is cancelled first so the two sets never drive the same
                // properties at once.
                deselectAnimator.cancel()
                selectAnimator.duration = duration
                selectAnimator.start()
            }
            else -> {
                selectAnimator.cancel()
                deselectAnimator.duration = duration
                deselectAnimator.start()
            }
        }
    }

    fun setProgress(progress: Float) {
        // This path always animates; bind is the one that sets progress instantly.
        animateProgress(progress, animated = true)
    }

    private fun setProgressBackgroundColorFromMainColor(@ColorInt colorInt: Int) {
        // Setting alpha to 0.15
        val colorWithAlpha = ColorUtils.setAlphaComponent(colorInt, 40)
        progressView.setBackgroundCircleColor(colorWithAlpha)
    }

    companion object {
        /**
         * This is the upper bound of the value animator in both selection sets.
         */
        private const val MAX_PROGRESS = 0.85f
    }
}
