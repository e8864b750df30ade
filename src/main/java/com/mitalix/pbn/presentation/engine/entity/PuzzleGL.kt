/*
 * Turns a puzzle into GPU-ready data for subclasses that create and draw GL objects. The
 * constructor asks the subclass's createSegment for each segment's geometry and packs every
 * segment's content and vertex floats into two direct buffers. It also draws the number labels
 * into a grid atlas bitmap and builds one textured quad plus scale floats for each segment not yet
 * colored. Offsets recorded during construction let updateBuffers later rewrite one segment's
 * slice in GL buffers buffers[1] and buffers[3]. Shader uniform locations are looked up lazily, so
 * they are first read on a thread with a current GL context.
 */
package com.mitalix.pbn.presentation.engine.entity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.opengl.GLES30
import androidx.core.content.res.ResourcesCompat
import app.image.puzzle.Puzzle
import app.image.puzzle.PuzzleSegment
import app.drawing.puzzle.segment.SegmentGeometry
import app.render.ShaderProgram
import com.mitalix.paintbynumber.R
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.ceil
import kotlin.math.sqrt

abstract class  PuzzleGL(
    val context: Context,
    val puzzle: Puzzle,
    parameters: RendererParameters
) {

    /**
     * contentDataSize and tapDataSize are floats per vertex in positionBuffer and coordBuffer.
     * buffersCount must stay at least 4, because updateBuffers writes to buffers[1] and
     * buffers[3].
     */
    data class RendererParameters(
        val vertexShader: String,
        val fragmentShader: String,
        val texturesCount: Int,
        val contentDataSize: Int,
        val buffersCount: Int = 4,
        val vertexArraysCount: Int = 2,
        val tapDataSize: Int = 3
    )

    protected val contentDataSize = parameters.contentDataSize
    protected val tapDataSize = parameters.tapDataSize
    val texturesCount = parameters.texturesCount

    protected val patternBitmap: Bitmap =
        BitmapFactory.decodeResource(context.resources, R.drawable.ic_texture_pattern)

    val buffers = IntArray(parameters.buffersCount)

    val vertexArrays = IntArray(parameters.vertexArraysCount)

    val textures = IntArray(texturesCount)

    /**
     * Stays -1 until set; isCurrentNumber compares each segment's colorIndex against it.
     */
    @JvmField var selectedNumber = -1

    /**
     * Copy of puzzle.numbers, keyed by colorIndex with the label as value. Insertion order sets
     * each label's atlas cell, and quad UVs pick the cell from value minus 1, so entry k must hold
     * label k+1 for the two to line up.
     */
    protected val numberColorsByIndex = LinkedHashMap<Int, Int>(puzzle.numbers)

    val segments = ArrayList<SegmentGeometry>(puzzle.segments.size)

    /**
     * Segments uncolored at load, in puzzle order; this order fixes each one's 30-float slot in
     * numberQuadBuffer.
     */
    val pendingSegments = ArrayList<SegmentGeometry>()

    val segmentProgram = ShaderProgram(
        context = context,
        parameters.vertexShader,
        parameters.fragmentShader
    )

    /**
     * Throws if programId is still null when this is first read.
     */
    protected val segmentMvpMLocation: Int by lazy {
        GLES30.glGetUniformLocation(segmentProgram.programId!!, "uMvpM")
    }

    protected val currentFrameLocation: Int by lazy {
        GLES30.glGetUniformLocation(segmentProgram.programId!!, "uCurrentFrame")
    }

    protected val segmentTextureUnitLocation: Int by lazy {
        GLES30.glGetUniformLocation(segmentProgram.programId!!, "uTextureUnit")
    }

    protected val defaultColorLocation: Int by lazy {
        GLES30.glGetUniformLocation(segmentProgram.programId!!, "uDefaultColor")
    }

    val numberProgram = ShaderProgram(
        context = context,
        "shaders/number_vert_shader.glsl",
        "shaders/number_frag_shader.glsl"
    )

    val numberMvpMLocation: Int by lazy {
        GLES30.glGetUniformLocation(numberProgram.programId!!, "uMvpM")
    }

    val numberScaleLocation: Int by lazy {
        GLES30.glGetUniformLocation(numberProgram.programId!!, "uScale")
    }

    val numberTextureLocation: Int by lazy {
        GLES30.glGetUniformLocation(numberProgram.programId!!, "uTextureUnit")
    }

    val aspectRatio = puzzle.size.let { it.width / it.height }
    protected val diagonalSquared: Float =
        (puzzle.size.height * puzzle.size.height + puzzle.size.width * puzzle.size.width)
    /**
     * Sum of segment.vertexCount; it sizes positionBuffer and coordBuffer.
     */
    protected var totalVertexCount = 0

    protected val positionBuffer: FloatBuffer
    protected val coordBuffer: FloatBuffer

    val scale: Float
    val numberAtlas: Bitmap
    val numberQuadBuffer: FloatBuffer
    val numberOpacityBuffer: FloatBuffer

    /**
     * createSegment runs here, inside this constructor, before any subclass property initializers
     * have run.
     */
    init {
        var minAngle = Float.MAX_VALUE
        var index = 0
        puzzle.segments.forEach { segment ->
            val segmentGeometry = createSegment(
                segment = segment,
                isComplete = segment.number in puzzle.completed,
                contentDataSize = contentDataSize,
                tapDataSize = tapDataSize
            )
            segmentGeometry.initBuffers(segment, puzzle.size, contentDataSize, tapDataSize)
            segmentGeometry.initBounds(context, puzzle.size, segment)
            val angle = segment.angle
            // Only segments with a nonzero angle, positive area and colorIndex in
            // 1..numberColorsByIndex.size can set minAngle.
            if (angle != 0f && angle < minAngle && segmentGeometry.area > 0f) {
                if (segmentGeometry.colorIndex > 0 && segmentGeometry.colorIndex <= numberColorsByIndex.size)
                    minAngle = angle
            }
            // Offset of this segment's data inside the shared vertex buffer
            segmentGeometry.tapDataOffset = index
            segments += segmentGeometry
            index += segmentGeometry.vertexData.size

            totalVertexCount += segment.vertexCount

            if (!segmentGeometry.isColored) pendingSegments += segmentGeometry
        }
        // Example: width 1400 and minAngle 5 give 1400 / 70 = 20. If no segment qualified,
        // minAngle stays Float.MAX_VALUE and scale is near zero.
        this.scale = puzzle.size.width / (7 * minAngle * 2)
        // Texture atlas holding every number in its own square cell
        val number = numberColorsByIndex.size
        // Columns = ceil(sqrt(n)) and rows = ceil(n / columns); n = 10 gives 4 columns and 3 rows.
        // At least one number is required, since with n = 0 number % i divides by zero.
        val i = ceil(sqrt(number.toDouble())).toInt()
        val i1 = number / i + (if (number % i == 0) 0 else 1)
        val dimensionPixelSize = context.resources.getDimensionPixelSize(R.dimen.segment_square_text_number)
        numberAtlas = Bitmap.createBitmap(dimensionPixelSize * i, dimensionPixelSize * i1, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(numberAtlas)
        val paint = Paint().apply {
            color = Color.BLACK
            isAntiAlias = true
            textSize = context.resources.getDimensionPixelSize(R.dimen.segment_text_number).toFloat()
            typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
        }
        numberColorsByIndex.entries.forEachIndexed { entryIndex, entry ->
            val label: String = entry.value.toString()
            val bounds = Rect()
            paint.getTextBounds(label, 0, label.length, bounds)
            // Centres the label in its cell, with y as the text baseline. For cell 64, entryIndex
            // 5 and 4 columns, the cell origin is (64, 64), and x = 64 + 32 - width/2.
            val sqrt = dimensionPixelSize / 2
            val x = entryIndex % i * dimensionPixelSize + (sqrt - bounds.width() / 2)
            val y = entryIndex / i * dimensionPixelSize + (sqrt + bounds.height() / 2)
            canvas.drawText(label, x.toFloat(), y.toFloat(), paint)
        }
        // Four bytes per float, in native byte order so GL reads the values directly.
        positionBuffer = ByteBuffer.allocateDirect(totalVertexCount * contentDataSize * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        coordBuffer = ByteBuffer.allocateDirect(totalVertexCount * tapDataSize * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        // Puts in segment order, so each segment lands at its tapDataOffset.
        for (gl in segments) {
            positionBuffer.put(gl.contentData)
            coordBuffer.put(gl.vertexData)
        }
        // 30 floats are 6 vertices of 5 floats each. The opacity buffer allows 6 floats per
        // segment, so each segment's scales must not exceed that.
        numberQuadBuffer = ByteBuffer.allocateDirect(pendingSegments.size * 30 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        numberOpacityBuffer = ByteBuffer.allocateDirect(pendingSegments.size * 6 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        // UV width of one atlas column and height of one row.
        val num1 = 1.0f / i
        val num2 = 1.0f / i1
        var index1 = 0
        for (pendingSegment in pendingSegments) {
            // Throws if the segment's colorIndex is not a key. Example: label 6 with 4 columns
            // gives cell index 5, so column 1 and row 1, with u from 0.25 to 0.5.
            val num3 = numberColorsByIndex[pendingSegment.colorIndex]!!
            val i2 = num3 - 1
            val i3 = i2 % i
            val i4 = i2 / i
            val scratchBounds = pendingSegment.scratchBounds
            val num4 = i3.toFloat() * num1
            val num5 = (i3 + 1).toFloat() * num1
            val num6 = i4.toFloat() * num2
            val num7 = (i4 + 1).toFloat() * num2
            // Two triangles per number quad; each vertex is x, y, u, v, height
            val rectF = floatArrayOf(
                scratchBounds.left,
                scratchBounds.top,
                num4,
                num6,
                scratchBounds.height(),
                scratchBounds.right,
                scratchBounds.top,
                num5,
                num6,
                scratchBounds.height(),
                scratchBounds.left,
                scratchBounds.bottom,
                num4,
                num7,
                scratchBounds.height(),
                scratchBounds.left,
                scratchBounds.bottom,
                num4,
                num7,
                scratchBounds.height(),
                scratchBounds.right,
                scratchBounds.bottom,
                num5,
                num7,
                scratchBounds.height(),
                scratchBounds.right,
                scratchBounds.top,
                num5,
                num6,
                scratchBounds.height()
            )
            numberQuadBuffer.put(rectF)
            // Float offset of this segment's scales inside numberOpacityBuffer, as read back by
            // updateBuffers.
            pendingSegment.opacityOffset = index1
            index1 += pendingSegment.scales.size
            numberOpacityBuffer.put(pendingSegment.scales)
        }
    }

    abstract fun prepare()

    abstract fun createSegment(
        segment: PuzzleSegment,
        isComplete: Boolean,
        contentDataSize: Int,
        tapDataSize: Int
    ): SegmentGeometry

    abstract fun draw(mvpMatrix: FloatArray, currentFrame: Float)

    /**
     * Call on the GL thread after buffers exist. Each segment maps only its own range with
     * GL_MAP_INVALIDATE_RANGE_BIT, so other segments' data is left as is. If mapping returns null,
     * the write is skipped but unmap still runs.
     */
    fun updateBuffers(afterSave: List<SegmentGeometry>, sync: Boolean) {
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, buffers[1])
        afterSave.forEach {
            (GLES30.glMapBufferRange(GLES30.GL_ARRAY_BUFFER, it.tapDataOffset * 4, it.vertexData.size * 4, GLES30.GL_MAP_WRITE_BIT or GLES30.GL_MAP_INVALIDATE_RANGE_BIT) as? ByteBuffer)?.order(ByteOrder.nativeOrder())?.asFloatBuffer()?.put(it.vertexData)
            GLES30.glUnmapBuffer(GLES30.GL_ARRAY_BUFFER)
        }
        // When sync is set, also writes the segment's scales to buffers[3] and resets its tap
        // point. It then mirrors both arrays into coordBuffer and numberOpacityBuffer, so the CPU
        // copies match what was uploaded.
        if (sync) {
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, buffers[3])
            afterSave.forEach {
                (GLES30.glMapBufferRange(
                    GLES30.GL_ARRAY_BUFFER,
                    it.opacityOffset * 4,
                    it.scales.size * 4,
                    GLES30.GL_MAP_WRITE_BIT or GLES30.GL_MAP_INVALIDATE_RANGE_BIT
                ) as? ByteBuffer)?.order(ByteOrder.nativeOrder())?.asFloatBuffer()?.put(it.scales)
                GLES30.glUnmapBuffer(GLES30.GL_ARRAY_BUFFER)
                it.setTapPoint(-2.0f, PointF())
                // Both are FloatBuffers, so the float offsets recorded in the constructor index
                // them directly.
                coordBuffer.position(it.tapDataOffset)
                coordBuffer.put(it.vertexData)
                numberOpacityBuffer.position(it.opacityOffset)
                numberOpacityBuffer.put(it.scales)
            }
        }
        // Unbinds so later GL_ARRAY_BUFFER calls elsewhere do not write into buffers[3] or
        // buffers[1].
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0)
    }

    /**
     * Returns the still-uncolored segments that have this colorIndex, in puzzle order.
     */
    fun findSegmentsByColor(color: Int): List<SegmentGeometry> = segments.filter { segment -> segment.colorIndex == color && !segment.isColored }


    /**
     * True when no segment remains uncolored, including when there are no segments.
     */
    fun completed(): Boolean = segments.all { it.isColored }

    /**
     * Never true while selectedNumber is -1, unless some segment has colorIndex -1.
     */
    fun isCurrentNumber(geometry: SegmentGeometry) = geometry.colorIndex == selectedNumber && !geometry.isColored
}
