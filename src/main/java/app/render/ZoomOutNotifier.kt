/*
 * Runnable reporting the engine scene's current zoom state to any set listener.
 */
package app.render

import com.mitalix.pbn.presentation.engine.PaintEngine

class ZoomOutNotifier(val owner: PaintEngine.OnZoomOutCallback) : Runnable {

    override fun run() {
        owner.engine.listener?.onZoomChanged(owner.engine.sceneState!!.isZoomedIn())
    }
}
