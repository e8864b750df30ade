/*
 * Loads vertex and fragment GLSL sources from assets, then compiles and links them into a GL
 * program and binds it on demand. link must run on a thread with a current GL context before use.
 * use skips glUseProgram when the shared companion id already matches. release only forgets the
 * instance id and the shared current id.
 */
package app.render

import android.content.Context
import android.opengl.GLES30.*
import app.util.AppUtils.logCrash
import app.util.AppUtils.logDebug
import app.util.AppUtils.readAssetAsString
import com.mitalix.pbn.exception.OpenGLException

class ShaderProgram(context: Context, vararg fileNames: String) {
    /**
     * The first name is the vertex shader and the second the fragment shader. With fewer than two
     * names this throws, and extra names are ignored.
     */
    val vertexSource: String = readAssetAsString(context.assets,fileNames[0])
    val fragmentSource: String = readAssetAsString(context.assets,fileNames[1])
    var programId: Int? = null

    companion object {
        /**
         * Last program bound through use(), shared by every instance so repeat binds are skipped.
         * A program bound by other code is not seen here.
         */
        var currentProgramId: Int? = null
    }

    fun link(): Boolean {
        logDebug(this, "gl program linking")
        val vShaderId = compileShader(GL_VERTEX_SHADER, vertexSource)
        val fShaderId = compileShader(GL_FRAGMENT_SHADER, fragmentSource)

        // compileShader has already logged the failure, so linking is not attempted. A shader that
        // did compile is deleted (0 is ignored).
        if (vShaderId == 0 || fShaderId == 0) {
            glDeleteShader(vShaderId)
            glDeleteShader(fShaderId)
            return false
        }

        var program = createProgram()
        // If program creation fails, the shaders still fall through to deletion below.
        if (program == 0) {
            logCrash("Don't create program", OpenGLException("vShaderId: $vShaderId, fShaderId: $fShaderId"))
        } else {
            glAttachShader(program, vShaderId)
            glAttachShader(program, fShaderId)
            glLinkProgram(program)

            val linkStatus = IntArray(1)
            glGetProgramiv(program, GL_LINK_STATUS, linkStatus,0)
            // A zero status means linking failed. The program is deleted, and 0 marks failure for
            // the return below.
            if (linkStatus[0] == 0) {
                logCrash("Could not ling program", OpenGLException("Program info log: ${glGetProgramInfoLog(program)}, vShaderId: $vShaderId, fShaderId: $fShaderId"))
                glDeleteProgram(program)
                program = 0
            }
        }
        // Attached shaders are only flagged here and go with their program.
        glDeleteShader(vShaderId)
        glDeleteShader(fShaderId)

        if (program == 0) {
            return false
        } else {
            programId = program
            return true
        }
    }

    fun release() {
        programId = null
        currentProgramId = null
        logDebug(this, "gl program release, with id = $currentProgramId")
    }

    fun use() {
        programId?.let { id ->
            val curId = currentProgramId
            // Binds only when nothing is recorded or a different program is recorded as current.
            if (curId == null || id != curId) {
                glUseProgram(id)
                currentProgramId = id
            }
        }
    }

    private fun createProgram() : Int {
        return glCreateProgram()
    }

    fun compileShader(type: Int, source: String) : Int {
        val shaderId : Int = glCreateShader(type)
        if (shaderId == 0) {
            logCrash("Don't create shader", OpenGLException("type: $type, source: $source"))
            return 0
        }
        glShaderSource(shaderId, source)
        glCompileShader(shaderId)

        val compileStatus = IntArray(1)
        glGetShaderiv(shaderId, GL_COMPILE_STATUS, compileStatus, 0)

        // On failure the shader is deleted and 0 is returned, the same value as a failed
        // glCreateShader, so link checks one sentinel.
        if (compileStatus[0] == 0) {
            logCrash("Could not compile shader", OpenGLException("Shader info log: ${glGetShaderInfoLog(shaderId)}, type: $type, source: $source"))

            glDeleteShader(shaderId)

            return 0
        } else {
            return shaderId
        }
    }
}
