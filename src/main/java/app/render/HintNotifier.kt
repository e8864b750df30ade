/*
 * Runnable for the hint callback that reports the engine scene's zoom state to any set listener.
 */
package app.render

import com.mitalix.pbn.presentation.engine.PaintEngine

class HintNotifier(val owner: PaintEngine.UseHintCallback) : Runnable {

    override fun run() {
        // Only refreshes the zoom state.
        owner.engine.listener?.onZoomChanged(owner.engine.sceneState!!.isZoomedIn())
    }
}
