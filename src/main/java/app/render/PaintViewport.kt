/*
 * Keeps the pan offset, clamped scale and pan bounds for a view showing an image of a given
 * aspect. The constructor restores scale and offset from saved engine state, then derives bounds.
 * setScale clamps and recomputes bounds. translate always raises the volatile dirty flag, and
 * setScale raises it when the scale changes, so a reader knows to re-apply the transform.
 */
package app.render

import android.graphics.PointF
import android.graphics.RectF
import android.util.Size
import com.mitalix.pbn.presentation.engine.PaintEngine
import kotlin.math.max
import kotlin.math.min

class PaintViewport(
    val margin: Float,
    val viewSize: Size,
    val minScale: Float,
    val maxScale: Float,
    val imageAspect: Float,
    engineState: PaintEngine.EngineState?
) {

    val bounds = RectF()
    val offset = PointF()
    @JvmField var scale: Float
    @Volatile var dirty = true

    init {
        // Restores the saved scale and position when engine state exists, otherwise starts fully zoomed out.
        scale = if(engineState != null) engineState.scale else minScale
        engineState?.position?.let { offset.set(it.x, it.y) }
        updateBounds(scale)
    }

    fun updateBounds(scale: Float) {
        val isWider = viewSize.width > viewSize.height
        // minScale cancels out: the aspect axis gets imageAspect / scale + 1 and the other axis 1
        // / scale + 1. For example, aspect 1.5 at scale 2 gives 1.75 and 1.5. The aspect goes to x
        // when the view is wider than tall, else to y.
        val sideX = if (isWider) imageAspect * minScale / scale + ((imageAspect - imageAspect * minScale) / scale  + 1f) else minScale * 1f / scale + ((1f - minScale) / scale  + 1f)
        val sideY = if (isWider) minScale * 1f / scale + ((1f - minScale) / scale + 1f) else imageAspect * minScale / scale + ((imageAspect - imageAspect * minScale) / scale + 1f)
        bounds.set(-sideX, -sideY, sideX, sideY)
    }

    //dimensions related
    fun isZoomedIn(): Boolean = scale >= (minScale + minScale * 0.2f)

    //transformation related
    fun translate(dX: Float?, dY: Float?) {
        // A null delta zeroes that axis instead of keeping it, so translate(null, null) recenters.
        if (dX != null && dY != null) {
            offset.offset(dX,dY)
        } else if (dX == null && dY != null) {
            offset.set(0f, offset.y + dY)
        } else if (dX != null && dY == null) {
            offset.set(offset.x + dX,0f)
        } else {
           offset.set(0f, 0f)
        }
        dirty = true
    }

    fun setScale(scale: Float) {
        val old = this.scale
        val s = max(min(scale,maxScale),minScale)
        // NaN input survives min/max clamping, so it is replaced here by minScale.
        this.scale = if (s.isInfinite() || s.isNaN()) minScale else s
        updateBounds(this.scale)

        if (this.scale != old) dirty = true
    }
}
