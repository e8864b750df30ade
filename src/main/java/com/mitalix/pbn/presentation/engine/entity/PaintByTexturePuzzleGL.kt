package com.mitalix.pbn.presentation.engine.entity

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES30
import android.opengl.GLUtils
import app.image.puzzle.Puzzle
import app.drawing.puzzle.segment.SegmentGeometry
import app.image.puzzle.PuzzleSegment
import app.render.Colors

class PaintByTexturePuzzleGL(context: Context, puzzle: Puzzle) : PuzzleGL(context, puzzle, PuzzleGL.RendererParameters(
        "shaders/segment_vert_shader_texture.glsl",
        "shaders/segment_frag_shader_texture.glsl",
        3,
        3))
{
    /**
     * The location is resolved on first use, so the program must be linked by then, and a missing
     * name gives -1, which turns the later glUniform calls into no-ops.
     */
    private val uPictureTextureUnit by lazy {
        GLES30.glGetUniformLocation(segmentProgram.programId!!,
            "uPictureTextureUnit");
    }
    private val uContourColor by lazy {
        GLES30.glGetUniformLocation(segmentProgram.programId!!, "uContourColor");
    }

    private val pictureBitmap: Bitmap?

    init {
        pictureBitmap = puzzle.render()
    }

    override fun prepare() {

        // Load vertex coordinates data for segments displayed in fill-by-image mode

        GLES30.glBindVertexArray(this.vertexArrays.get(0))

        // Load picture (fill-by-image) texture.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
        // The picture goes on unit 0 and the pattern on unit 1, and draw binds the same pairs
        // and points the samplers at 0 and 1, so both places must change together.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, this.textures.get(2));

        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, this.pictureBitmap, 0);

        // Load pattern texture
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, this.textures.get(1));

        // REPEAT tiles the pattern for coordinates outside 0..1.
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_REPEAT);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_REPEAT);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_NEAREST);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_NEAREST);
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, this.patternBitmap, 0);

        // Load vertex content information.
        this.positionBuffer.position(0);
        // The buffer was rewound first because glBufferData reads from its current position, and
        // the size is in bytes, four per float.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.buffers[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, this.positionBuffer.capacity() * 4,
            this.positionBuffer, GLES30.GL_STATIC_DRAW)

        // Each attribute pointer records the buffer bound at that moment into the bound vertex
        // array, so it must follow its glBindBuffer.
        GLES30.glVertexAttribPointer(
            GLES30.glGetAttribLocation(segmentProgram.programId!!, "aPosition"),
            2, GLES30.GL_FLOAT, false, this.contentDataSize * 4, 0);

        // Byte offset 8 skips the two position floats.
        GLES30.glVertexAttribPointer(
            GLES30.glGetAttribLocation(segmentProgram.programId!!, "aDiagonalRatio"),
            1, GLES30.GL_FLOAT, false, this.contentDataSize * 4,
            8);

        // Load vertex template and tap information.
        this.coordBuffer.position(0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.buffers[1]);
        // Tap data is hinted as changing, unlike the static content buffer.
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, this.coordBuffer.capacity() * 4,
            this.coordBuffer, GLES30.GL_DYNAMIC_DRAW)

        GLES30.glVertexAttribPointer(
            GLES30.glGetAttribLocation(segmentProgram.programId!!, "aTapPoint"),
            2, GLES30.GL_FLOAT, false, this.tapDataSize * 4, 0);

        GLES30.glVertexAttribPointer(
            GLES30.glGetAttribLocation(segmentProgram.programId!!, "aTapFrame"),
            1, GLES30.GL_FLOAT, false, this.tapDataSize * 4,
            8);

        for (name in arrayOf("aPosition", "aDiagonalRatio", "aTapPoint", "aTapFrame")) {
            GLES30.glEnableVertexAttribArray(GLES30.glGetAttribLocation(segmentProgram.programId!!, name))
        }

        // Unbinding keeps the buffers already recorded in the vertex array.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
    }

    override fun createSegment(segment: PuzzleSegment, segmentVisible: Boolean,
                               contentDataSize: Int, tapDataSize: Int): SegmentGeometry {
        return PaintByTextureSegmentGL(segment, segmentVisible, contentDataSize, tapDataSize);
    }

    override fun draw(pvMatrix: FloatArray, puzzleFrame: Float) {

        // Uniforms apply to the program in use, so this must come before any glUniform call.
        segmentProgram.use();

        // Select a picture texture unit.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, this.textures.get(2));
        GLES30.glUniform1i(this.uPictureTextureUnit, 0);

        // Select a pattern texture unit.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, this.textures.get(1));
        GLES30.glUniform1i(// Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 1.
            this.segmentTextureUnitLocation, 1); // This is linked to GL_TEXTURE + n.

        GLES30.glBindVertexArray(this.vertexArrays.get(0));

        // Apply the projection and view transformation
        GLES30.glUniformMatrix4fv(this.segmentMvpMLocation, 1, false, pvMatrix, 0);

        // Set time uniform value (picture current frame)
        GLES30.glUniform1f(this.currentFrameLocation, puzzleFrame);

        // Set the default color.
        val color = Colors.highlightColor
        GLES30.glUniform3f(this.defaultColorLocation,
            color[0], color[1], color[2]); // rgb

        // Set a color for the segments contours.
        val contourColor = Colors.black;
        GLES30.glUniform3f(this.uContourColor,
            contourColor[0], contourColor[1], contourColor[2]); // rgb

        // Draw the segments as separate triangles.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, this.totalVertexCount);
    }
}
