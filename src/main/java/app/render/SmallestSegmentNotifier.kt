/*
 * Runnable that pushes the engine scene's current zoom state to the engine listener, if set.
 */
package app.render

import com.mitalix.pbn.presentation.engine.PaintEngine

class SmallestSegmentNotifier(val owner: PaintEngine.FindSmallestSegmentCallback) : Runnable {

    override fun run() {
        owner.engine.listener?.onZoomChanged(owner.engine.sceneState!!.isZoomedIn())
    }
}
