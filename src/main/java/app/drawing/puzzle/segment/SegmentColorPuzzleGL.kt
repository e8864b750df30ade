/*
 * Renders a puzzle in color mode with OpenGL ES 3.0. PaintByColorSegmentGL builds each segment's
 * geometry. prepare() uploads the pattern texture and both vertex buffers and records their layout
 * in the first vertex array, and draw() sets per-frame uniforms and issues one triangle draw.
 * prepare() must run with the GL context current before draw(), which only rebinds what prepare()
 * configured. Content data holds position, main color and diagonal ratio per vertex; tap data
 * holds tap point and tap frame.
 */
package app.drawing.puzzle.segment

import android.content.Context
import android.opengl.GLES30
import android.opengl.GLUtils
import app.image.puzzle.Puzzle
import app.image.puzzle.PuzzleSegment
import app.render.Colors
import com.mitalix.pbn.presentation.engine.entity.PaintByColorSegmentGL
import com.mitalix.pbn.presentation.engine.entity.PuzzleGL

/**
 * [PuzzleGL] implementation that renders a puzzle in color mode.
 *
 * Adds color attributes such as main color and diagonal ratio, and loads the repeating
 * segment texture pattern used by the `segment_vert_shader_color` and
 * `segment_frag_shader_color` shaders.
 */
class SegmentColorPuzzleGL(context: Context, puzzle: Puzzle) : PuzzleGL(
    context,
    puzzle,
    PuzzleGL.RendererParameters(
        "shaders/segment_vert_shader_color.glsl",
        "shaders/segment_frag_shader_color.glsl",
        2,
        6
    )
) {

    /**
     * Each segment gets the color-mode geometry, built with the same contentDataSize and tapDataSize
     * strides.
     */
    override fun createSegment(segment: PuzzleSegment, isComplete: Boolean, contentDataSize: Int, tapDataSize: Int): SegmentGeometry {
        // The strides are passed through so each segment's arrays use the same per-vertex layout
        // that prepare() describes to GL.
        return PaintByColorSegmentGL(segment, isComplete, contentDataSize, tapDataSize)
    }

    override fun prepare() {

        // Configure segment texture sampler.
        GLES30.glBindVertexArray(vertexArrays[0])

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textures[1])

        // REPEAT tiles the pattern when the shader samples outside 0..1, instead of clamping at
        // the edge.
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_REPEAT)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_REPEAT)

        // NEAREST keeps pattern texels sharp. Because the min filter uses no mipmaps, level 0
        // alone makes the texture complete.
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_NEAREST)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_NEAREST)

        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, patternBitmap, 0)

        segmentProgram.use()
        GLES30.glUniform1i(segmentTextureUnitLocation, 0)

        // Upload SegmentGeometry dataset.
        positionBuffer.position(0)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, buffers[0])
        // capacity() counts floats, so multiplying by Float.SIZE_BYTES (4) gives the size in
        // bytes. STATIC_DRAW hints that positions are specified once.
        GLES30.glBufferData(
            GLES30.GL_ARRAY_BUFFER,
            positionBuffer.capacity() * Float.SIZE_BYTES,
            positionBuffer,
            GLES30.GL_STATIC_DRAW
        )

        // Each pointer reads from the buffer bound at call time and is saved in the bound VAO.
        // With contentDataSize 6 the stride is 24 bytes: position at byte 0, main color at byte 8
        // and diagonal ratio at byte 20.
        GLES30
            .glVertexAttribPointer(
                GLES30.glGetAttribLocation(segmentProgram.programId!!, "aPosition"),
                2, GLES30.GL_FLOAT, false, contentDataSize * Float.SIZE_BYTES, 0)

        GLES30
            .glVertexAttribPointer(
                GLES30.glGetAttribLocation(segmentProgram.programId!!, "aMainColor"),
                3, GLES30.GL_FLOAT, false, contentDataSize * Float.SIZE_BYTES, 2 * Float.SIZE_BYTES)

        GLES30
            .glVertexAttribPointer(
                GLES30.glGetAttribLocation(segmentProgram.programId!!, "aDiagonalRatio"),
                1, GLES30.GL_FLOAT, false, contentDataSize * Float.SIZE_BYTES, 5 * Float.SIZE_BYTES)

        // Upload tap metadata (coordinates and frame indices).
        coordBuffer.position(0)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, buffers[1])
        GLES30.glBufferData(
            GLES30.GL_ARRAY_BUFFER,
            coordBuffer.capacity() * Float.SIZE_BYTES,
            coordBuffer,
            GLES30.GL_DYNAMIC_DRAW
        )

        // With tapDataSize 3 the stride is 12 bytes: tap point at byte 0 and tap frame at byte 8.
        GLES30
            .glVertexAttribPointer(
                GLES30.glGetAttribLocation(segmentProgram.programId!!, "aTapPoint"),
                2, GLES30.GL_FLOAT, false, tapDataSize * Float.SIZE_BYTES, 0)

        GLES30
            .glVertexAttribPointer(
                GLES30.glGetAttribLocation(segmentProgram.programId!!, "aTapFrame"),
                1, GLES30.GL_FLOAT, false, tapDataSize * Float.SIZE_BYTES, 2 * Float.SIZE_BYTES)

        // Enabled state lives in the VAO, so draw() only binds the VAO and never enables
        // attributes again.
        for (name in arrayOf("aPosition", "aMainColor", "aDiagonalRatio", "aTapPoint", "aTapFrame")) {
            GLES30.glEnableVertexAttribArray(GLES30.glGetAttribLocation(segmentProgram.programId!!, name))
        }

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0)
    }

    override fun draw(mvpMatrix: FloatArray, currentFrame: Float) {

        // Bind segment shader, texture, and VAO.
        segmentProgram.use()

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textures[1])
        GLES30.glBindVertexArray(vertexArrays[0])

        // Update shader uniforms for this frame.
        GLES30.glUniformMatrix4fv(segmentMvpMLocation, 1, false, mvpMatrix, 0)
        // The frame and the highlight color are uniforms shared by every segment in the single
        // draw call; highlightColor needs at least three entries.
        GLES30.glUniform1f(currentFrameLocation, currentFrame)
        GLES30.glUniform3f(
            defaultColorLocation,
            Colors.highlightColor[0],
            Colors.highlightColor[1],
            Colors.highlightColor[2]
        )

        // totalVertexCount counts vertices, not triangles, so it must be a multiple of 3.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, totalVertexCount)
    }
}
