/*
 * Runnable that reports the zoom state and then puzzle completion to the engine listener, doing
 * nothing if unset.
 */
package app.render

import com.mitalix.pbn.presentation.engine.PaintEngine

class PuzzleCompletedNotifier(val owner: PaintEngine.PuzzleCompletedCallback) : Runnable {

    override fun run() {
        owner.engine.listener?.onZoomChanged(owner.engine.sceneState!!.isZoomedIn())
        owner.engine.listener?.onPuzzleCompleted()
    }
}
