/*
 * Chooses an EGL config for a GLSurfaceView. It asks for 8 bits per red, green, blue and alpha
 * channel with the renderable type listed, and returns the first match or null.
 */
package app.render

import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay

/**
 * Picks an RGBA8888 config that can render OpenGL ES 3 (EGL_OPENGL_ES3_BIT_KHR = 0x40).
 */
class EglChooser : GLSurfaceView.EGLConfigChooser {

    override fun chooseConfig(egl: EGL10, display: EGLDisplay): EGLConfig? {
        val attributes = intArrayOf(
            EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
            EGL10.EGL_RENDERABLE_TYPE, 0x40, EGL10.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        // Only one config is requested, and count receives how many were returned, so it is 0 or
        // 1.
        egl.eglChooseConfig(display, attributes, configs, 1, count)
        return if (count[0] > 0) configs[0] else null
    }
}
