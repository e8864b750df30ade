/*
 * Draws a circular countdown: a filled disc, then an arc in the progress paint covering
 * progress/maxProgress of the circle from the top, then an arc in the background paint covering
 * the rest. Colors, direction, radius and stroke widths come from XML attributes with defaults,
 * and the setters can change them later. onMeasure sizes the view around the radius and is also
 * where the center point and arc bounds are computed, so onDraw depends on a measure pass having
 * run. Changing progress or clockwise redraws at once, while a radius change requests a new
 * layout.
 */
package com.mitalix.pbn.presentation.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import app.Styleables
import kotlin.math.max
import kotlin.math.min

class CircleCountdownView constructor(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var progress: Float = 0.0f
        set(value) {
            field = value
            invalidate()
        }

    var maxProgress: Float = 0.0f
        set(value) {
            // Negative values are ignored; zero (set when the offer hides) leaves no countdown to run.
            if (value >= 0) field = value
        }

    var clockwise: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    private val progressPaint = Paint()
    private val backgroundPaint = Paint()
    private val fillPaint = Paint()
    /**
     * Stroke widths are kept in whole pixels beside the paints because halfStrokeWidth is derived
     * from the larger of the two.
     */
    private var progressStrokeWidth: Int
    private var backgroundStrokeWidth: Int
    private var radius: Float
    private val arcBounds = RectF()
    private val center = PointF()
    /**
     * Half of the thicker stroke, used to inset the arc bounds so the strokes stay inside the
     * radius.
     */
    private var halfStrokeWidth: Float = 0.0f

    /**
     * The desired size is the diameter, with the radius truncated first: a radius of 20.7 px gives
     * 40 px.
     */
    private val desiredHeight get() = radius.toInt() * 2

    private val desiredWidth get() = radius.toInt() * 2

    init {
        var fillColor: Int = Color.TRANSPARENT
        var progressColor: Int = Color.RED
        var backgroundColor: Int = Color.GRAY
        // These defaults apply when the XML leaves an attribute out: a 20 dp radius and 2 dp
        // strokes, converted to pixels for this screen's density.
        var circleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt()
        progressStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, resources.displayMetrics).toInt()
        backgroundStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, resources.displayMetrics).toInt()

        // Styleable indices: 0 fill color, 1 progress color, 2 background color, 3 clockwise, 5 radius, 6 stroke width
        context.obtainStyledAttributes(attrs, Styleables.CircleCountdownView).apply {
            try {
                circleRadius = getDimensionPixelSize(5, circleRadius)
                progressStrokeWidth = getDimensionPixelSize(6, progressStrokeWidth)
                // Both stroke widths read the same attribute, so XML sets them together; only the
                // setters can change them separately.
                backgroundStrokeWidth = getDimensionPixelSize(6, backgroundStrokeWidth)
                clockwise = getBoolean(3, clockwise)
                fillColor = getColor(0, fillColor)
                progressColor = getColor(1, progressColor)
                backgroundColor = getColor(2, backgroundColor)
            } finally {
                recycle()
            }
        }

        radius = circleRadius.toFloat()
        // This has to come after the attribute block, because it uses the final stroke widths.
        halfStrokeWidth = computeHalfStrokeWidth()

        fillPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = fillColor
        }

        progressPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = progressStrokeWidth.toFloat()
            color = progressColor
        }

        backgroundPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = backgroundStrokeWidth.toFloat()
            color = backgroundColor
        }
    }

    /**
     * A 3 px progress stroke and a 1 px background stroke give 1.5.
     */
    fun computeHalfStrokeWidth(): Float = max(progressStrokeWidth, backgroundStrokeWidth).toFloat() / 2.0f

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // This is the progress arc's sweep in degrees: a progress of 1250 out of a maxProgress of
        // 5000 gives 90.
        val startProgressDegree: Float = progress * 360.0f / maxProgress
        // Canvas angles run clockwise from 3 o'clock, so 270 and -90 are the same point, the top
        // of the circle.
        val startDegree = if (clockwise) 270.0f else -90.0f
        val sweepProgressDegree = if (clockwise) startProgressDegree else -startProgressDegree
        // Take 90 degrees done. Clockwise, the progress arc sweeps from 270 to 360, and the
        // background starts at 360 and sweeps the remaining 270. Counterclockwise, the progress
        // arc sweeps backwards from -90 to -180, while the background starts at -90 and runs
        // forwards 270 degrees to 180. Either way the two arcs meet and close the circle.
        val sweepBackgroundDegree = if (clockwise) startDegree + startProgressDegree else startDegree
        val sweepBackgroundDegreeAngle = 360.0f - startProgressDegree
        // The disc is drawn first so both arcs are painted over it.
        canvas?.drawCircle(center.x, center.y, radius, fillPaint)
        canvas?.drawArc(arcBounds, startDegree, sweepProgressDegree, false, progressPaint)
        canvas?.drawArc(arcBounds, sweepBackgroundDegree, sweepBackgroundDegreeAngle, false, backgroundPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredWidth = desiredWidth
        val measuredHeight = desiredHeight
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // The requested size is the diameter, adjusted by spec mode. With an 80 px diameter,
        // AT_MOST 60 measures 60, EXACTLY 100 measures 100, and UNSPECIFIED stays at 80.
        val finalWidth = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.AT_MOST -> min(measuredWidth, widthSize)
            else -> measuredWidth
        }
        val finalHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> min(measuredHeight, heightSize)
            else -> measuredHeight
        }
        setMeasuredDimension(finalWidth, finalHeight)

        // The circle is centred in the size actually granted, not in the desired size.
        center.x = finalWidth / 2.0f
        center.y = finalHeight / 2.0f

        // With a center of 40, a radius of 40 and a half stroke of 2, the bounds run from 2 to 78
        // on both axes, so the outer edge of the stroke sits on the radius.
        arcBounds.set(
            center.x - radius + halfStrokeWidth,
            center.y - radius + halfStrokeWidth,
            center.x + radius - halfStrokeWidth,
            center.y + radius - halfStrokeWidth
        )
    }

    fun setProgressColor(@ColorInt color: Int) {
        progressPaint.color = color
        invalidate()
    }

    fun setBackgroundCircleColor(@ColorInt color: Int) {
        backgroundPaint.color = color
        invalidate()
    }

    fun setCircleRadiusInDp(dpValue: Float) {
        // The arc bounds pick up the new radius at the next measure pass, which this requests.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, resources.displayMetrics)
        requestLayout()
        invalidate()
    }

    /**
     * The pixel width is stored truncated for halfStrokeWidth, while the paint keeps the exact
     * value. The new half width reaches the arc bounds when onMeasure next runs.
     */
    fun setProgressWidthInDp(dpValue: Float) {
        progressStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, resources.displayMetrics).toInt()
        progressPaint.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, resources.displayMetrics)
        halfStrokeWidth = computeHalfStrokeWidth()
        invalidate()
    }

    /**
     * Works like setProgressWidthInDp, but for the background stroke.
     */
    fun setProgressBackgroundWidthInDp(dpValue: Float) {
        backgroundStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, resources.displayMetrics).toInt()
        backgroundPaint.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, resources.displayMetrics)
        halfStrokeWidth = computeHalfStrokeWidth()
        invalidate()
    }
}
