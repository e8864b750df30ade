/*
 * Runnable that rebuilds the engine puzzle's buffers for one segment synchronously; throws if
 * puzzle is null.
 */
package app.render

import app.drawing.puzzle.segment.SegmentGeometry
import com.mitalix.pbn.presentation.engine.PaintEngine

class EngineSegmentTask(
    val engine: PaintEngine,
    val region: SegmentGeometry
) : Runnable {

    override fun run() {
        engine.puzzle!!.updateBuffers(listOf(region), sync = true)
    }
}
