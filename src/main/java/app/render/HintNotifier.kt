package app.render

import com.mitalix.pbn.presentation.engine.UseHintTask

class HintNotifier(val owner: UseHintTask) : Runnable {

    override fun run() {
        // Only refreshes the zoom state; onHintUsed is not called from here.
        owner.engine.listener?.onZoomChanged(owner.engine.sceneState!!.isZoomedIn())
    }
}
