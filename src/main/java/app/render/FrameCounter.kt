/*
 * Holds a frame count, a nanosecond start time and an optional tick listener.
 */
package app.render

class FrameCounter {

    var frames = 0
    var lastTime = System.nanoTime()

    var listener: FrameListener? = null


    interface FrameListener {
        fun onTick(frames: Int)
    }
}
