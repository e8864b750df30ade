package app.render

import com.mitalix.pbn.presentation.engine.ZoomOutTask

class ZoomOutNotifier(val owner: ZoomOutTask) : Runnable {

    override fun run() {
        // Reports the current zoom state; sceneState must be non-null at run time.
        owner.engine.listener?.onZoomChanged(owner.engine.sceneState!!.isZoomedIn())
    }
}
