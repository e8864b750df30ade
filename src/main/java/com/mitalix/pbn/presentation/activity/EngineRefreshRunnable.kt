/*
 * Runs a delayed paint view call chosen by type: DEFAULT refreshes the engine, PREDEFINED resets
 * the camera, and any other value throws NullPointerException.
 */
package com.mitalix.pbn.presentation.activity

import kotlinx.android.synthetic.main.activity_paint.*

class EngineRefreshRunnable(private val type: Int, private val activity: PaintActivity) : Runnable {

    override fun run() {
        when (type) {
            DEFAULT -> {
                activity.paint_view.refreshEngine()
            }
            PREDEFINED -> {
                activity.paint_view.resetCamera()
            }
            else -> throw NullPointerException()
        }
    }

    companion object {
        const val DEFAULT = 0
        const val PREDEFINED = 1
    }
}
