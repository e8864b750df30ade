/*
 * Hosts a paint-by-number puzzle on an OpenGL ES 3 surface and drives it from touch gestures. The
 * UI thread turns gestures into pan, zoom and taps on a PaintViewport, and GL work is handed to
 * the render thread through queueEvent. setContent, the surface callbacks and uploadContent
 * together make sure a puzzle's GL objects are built only once a sized surface exists. Each frame
 * advances the first group of queued animations, rebuilds the MVP matrix when the viewport is
 * dirty, and draws segments and then number quads. Animation callbacks run on the GL thread and
 * post their notifiers back to the UI thread.
 */
package com.mitalix.pbn.presentation.engine

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.opengl.GLES30
import android.opengl.GLSurfaceView
import android.opengl.GLU
import android.opengl.GLUtils
import android.opengl.Matrix
import android.util.AttributeSet
import android.util.Size
import android.view.MotionEvent
import android.view.View
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.presentation.engine.entity.PuzzleGL
import app.util.AppUtils
import app.render.Colors
import app.render.EglChooser
import app.render.EngineSegmentTask
import app.render.FrameCounter
import app.render.HintNotifier
import app.render.PaintEngineListener
import app.render.PaintViewport
import app.render.PuzzleCompletedNotifier
import app.render.ShaderProgram
import app.render.SmallestSegmentNotifier
import app.render.ZoomOutNotifier
import app.drawing.animation.AnimationQueue
import app.drawing.animation.PointAnimation
import app.drawing.animation.ValueAnimation
import app.drawing.puzzle.segment.SegmentGeometry
import app.touch.gesture.GestureHandler
import app.touch.gesture.GestureListener
import app.touch.gesture.LongPressRunnable
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * The class is its own renderer, frame listener and gesture listener, so its state is touched from
 * both the UI thread and the GL thread.
 */
class PaintEngine(context: Context, attrs: AttributeSet) : GLSurfaceView(context, attrs), FrameCounter.FrameListener, GLSurfaceView.Renderer, GestureListener {

    /**
     * Scale that animateWithCallback zooms back to, and the base scale handed to each
     * PaintViewport.
     */
    val zoomFactor: Float
    private val maxZoom: Float
    private lateinit var screenSize: Size
    var sceneState: PaintViewport? = null
    /**
     * Set only inside the GL-thread block of uploadContent, after the new puzzle's programs linked
     * and its objects were generated.
     */
    @JvmField var puzzle: PuzzleGL? = null
    var listener: PaintEngineListener? = null
    private val fpsCounter = FrameCounter()
    /**
     * Frame clock: passed to PuzzleGL.draw as time and stamped on tapped segments through
     * setTapPoint.
     */
    private var frameCount = INITIAL_VALUE
    /**
     * True from the first onSurfaceChanged after a start or a pause until onPause; uploads wait
     * while it is false.
     */
    private var surfaceReady = false
    /**
     * Puzzle waiting for a ready surface; uploadContent clears it whether or not the upload
     * succeeds.
     */
    private var pendingPuzzle: PuzzleGL? = null
    /**
     * These three matrices are written by updateMatrices and read by toSceneCoordinates and the
     * draw calls.
     */
    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)
    /**
     * Holds groups of animations; onDrawFrame runs only the head group and keeps a single callback
     * for the whole queue.
     */
    private val animationQueue = AnimationQueue()

    /**
     * Saved camera and colour state: handed to PaintViewport on each upload, and its selectedColor
     * is applied again once the puzzle is live.
     */
    data class EngineState(
        val scale: Float,
        val position: PointF?,
        val selectedColor: Int
    )

    var engineState: EngineState? = null

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * The renderer must be set after the context version and config chooser, because GLSurfaceView
     * rejects those calls once setRenderer has run.
     */
    init {
        fpsCounter.listener = this
        debugFlags = DEBUG_CHECK_GL_ERROR or
                DEBUG_LOG_GL_CALLS
        // A lost context is still handled: onSurfaceCreated marks the current puzzle for another
        // upload.
        preserveEGLContextOnPause = true
        setEGLContextClientVersion(3)
        setEGLConfigChooser(EglChooser())
        setRenderer(this)
        // Continuous rendering is what steps the animation queue, since animations advance only
        // inside onDrawFrame.
        renderMode = RENDERMODE_CONTINUOUSLY
        val gestureDetector = GestureHandler(context, this)
        setOnTouchListener(GestureTouchListener(gestureDetector))
        val isTablet = resources.getBoolean(R.bool.isTablet)
        // Tablets start further out (0.6 against 0.9) and may zoom in less (1.3 against 1.55).
        zoomFactor = if (isTablet) 0.6f else 0.9f
        maxZoom = if (isTablet) 1.3f else 1.55f
    }

    /**
     * Feeds each touch to the scale and gesture detectors and also tracks one active pointer by
     * hand for drags, long presses and lift events.
     */
    private class GestureTouchListener(
        private val gestureHandler: GestureHandler
    ) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            val gesture = gestureHandler
            gesture.scaleDetector.onTouchEvent(event)
            gesture.gestureDetector.onTouchEvent(event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    gesture.pointerCount = 1
                    gesture.activePointerId = event.getPointerId(0)
                    gesture.lastX = gesture.getActiveX(event)
                    gesture.lastY = gesture.getActiveY(event)
                    gesture.isDragging = false
                    // A new touch cancels any long press still pending and schedules a fresh one
                    // 300 ms later, using a copy of the event because the system recycles the
                    // original.
                    gesture.longPressHandler.removeCallbacksAndMessages(null)
                    gesture.currentEvent = MotionEvent.obtain(event)
                    gesture.longPressHandler.postDelayed(LongPressRunnable(gesture), 300L)
                }
                MotionEvent.ACTION_UP -> {
                    // The listener's onUp runs before the active pointer is cleared, so it still
                    // sees the tracking state of the finished gesture.
                    gesture.pointerCount--
                    gesture.gestureListener.onUp(event)
                    gesture.activePointerId = -1
                    if (gesture.isDragging) {
                        gesture.lastX = gesture.getActiveX(event)
                        gesture.lastY = gesture.getActiveY(event)
                    }
                    gesture.longPressHandler.removeCallbacksAndMessages(null)
                }
                MotionEvent.ACTION_MOVE -> {
                    val x = gesture.getActiveX(event)
                    val y = gesture.getActiveY(event)
                    val dx = x - gesture.lastX
                    val dy = y - gesture.lastY
                    // lastX and lastY stay at the touch-down point until the slop is crossed, so
                    // small moves add up: with a slop of 8, a move of (3, 4) gives 5 and no drag,
                    // and a later total of (6, 8) gives 10 and starts a drag with dx 6 and dy 8.
                    if (!gesture.isDragging) {
                        gesture.isDragging = Math.sqrt((dy * dy + dx * dx).toDouble()) >= gesture.touchSlop
                    }
                    if (gesture.isDragging) {
                        // Panning happens only with one finger; with two, the scale detector
                        // drives the camera while the last position keeps updating.
                        if (gesture.pointerCount == 1) {
                            gesture.gestureListener.onScroll(event, dx, dy)
                        }
                        gesture.lastX = x
                        gesture.lastY = y
                        gesture.longPressHandler.removeCallbacksAndMessages(null)
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    gesture.activePointerId = -1
                    gesture.longPressHandler.removeCallbacksAndMessages(null)
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    gesture.pointerCount++
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    gesture.pointerCount--
                    val actionIndex = event.actionIndex
                    // With the tracked pointer lifted, tracking moves to index 1 if it was at
                    // index 0, or else to index 0.
                    if (event.getPointerId(actionIndex) == gesture.activePointerId) {
                        // the tracked pointer went up, continue with another one
                        val newIndex = if (actionIndex == 0) 1 else 0
                        gesture.lastX = event.getX(newIndex)
                        gesture.lastY = event.getY(newIndex)
                        gesture.activePointerId = event.getPointerId(newIndex)
                    }
                }
            }
            val pointerId = gesture.activePointerId
            // With no active pointer the index is looked up for pointer id 0.
            gesture.pointerIndex = event.findPointerIndex(if (pointerId != -1) pointerId else 0)
            // Every event is consumed, so the view gets the whole gesture stream.
            return true
        }
    }

    /**
     * Runs on the GL thread for each new EGL context, including one recreated after a loss.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        logDebug("onSurfaceCreated")
        val white = Colors.white
        GLES30.glClearColor(white[0], white[1], white[2], white[3])
        // A new context holds none of the puzzle's GL objects: upload it again at the next change.
        puzzle?.let { pendingPuzzle = it }
        // Program ids belong to the old context, so any id remembered in ShaderProgram is dropped.
        ShaderProgram.currentProgramId = null
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        logDebug("onSurfaceChanged")
        screenSize = Size(width, height)
        GLES30.glViewport(0, 0, width, height)
        // Only the first size change after a start or pause uploads the pending puzzle; later
        // resizes just update screenSize and the GL viewport.
        if (!surfaceReady) {
            surfaceReady = true
            pendingPuzzle?.let { content ->
                uploadContent(content)
            }
        }
    }

    /**
     * Cleared before the GL thread pauses, so setContent defers uploads until the next
     * onSurfaceChanged.
     */
    override fun onPause() {
        surfaceReady = false
        super.onPause()
    }

    /**
     * Call from the UI thread; when the surface is not ready the puzzle is kept and uploaded by
     * onSurfaceChanged.
     */
    fun setContent(puzzle: PuzzleGL) {
        logDebug("set content puzzleGl = $puzzle")
        if (surfaceReady) {
            uploadContent(puzzle)
        } else {
            pendingPuzzle = puzzle
        }
    }

    /**
     * Needs screenSize, which is only set by onSurfaceChanged. The viewport is replaced at once on
     * the calling thread, while the GL objects are built later on the render thread.
     */
    fun uploadContent(content: PuzzleGL) {
        logDebug("internalSetContent puzzleGl = $puzzle")
        sceneState = PaintViewport(
            content.aspectRatio, screenSize,
            zoomFactor,
            content.scale,
            maxZoom,
            engineState
        )
        queueEvent {
            // The puzzle shown before gives its buffers, vertex arrays and textures back first.
            puzzle?.let {
                // The old puzzle's GL objects are freed before the new puzzle's are generated.
                GLES30.glDeleteBuffers(it.buffers.size, it.buffers, 0)
                GLES30.glDeleteVertexArrays(it.vertexArrays.size, it.vertexArrays, 0)
                GLES30.glDeleteTextures(it.textures.size, it.textures, 0)
            }
            var prepared = false
            // The second program is linked only if the first one linked; if either fails, nothing
            // is generated and onSetupFailed is reported.
            if (content.segmentProgram.link() && content.numberProgram.link()) {
                // Four buffers and two vertex arrays are made; slots 2 and 3 feed the number pass
                // below and array 1 records its layout.
                GLES30.glGenBuffers(4, content.buffers, 0)
                GLES30.glGenVertexArrays(2, content.vertexArrays, 0)
                GLES30.glGenTextures(content.texturesCount, content.textures, 0)
                content.prepare()
                // The number atlas, texture and vertex arrays are set up only when there are
                // numbered segments to show.
                if (content.pendingSegments.isNotEmpty()) {
                    GLES30.glBindVertexArray(content.vertexArrays[1])
                    GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
                    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, content.textures[0])
                    GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR)
                    GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR)
                    // The number atlas bitmap goes to texture 0 and is sampled through unit 0,
                    // which the sampler uniform is set to below.
                    GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, content.numberAtlas, 0)
                    content.numberProgram.use()
                    GLES30.glUniform1i(content.numberTextureLocation, 0)
                    content.numberQuadBuffer.position(0)
                    GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, content.buffers[2])
                    // capacity times 4 gives the size in bytes, four bytes per float.
                    GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, content.numberQuadBuffer.capacity() * 4, content.numberQuadBuffer, GLES30.GL_STATIC_DRAW)
                    // Each number vertex has 5 floats (20 bytes): position at byte 0, texture
                    // coordinates at byte 8 and number height at byte 16.
                    GLES30.glVertexAttribPointer(GLES30.glGetAttribLocation(content.numberProgram.programId!!, "aPosition"), 2, GLES30.GL_FLOAT, false, 20, 0)
                    GLES30.glVertexAttribPointer(GLES30.glGetAttribLocation(content.numberProgram.programId!!, "aTexture"), 2, GLES30.GL_FLOAT, true, 20, 8)
                    GLES30.glVertexAttribPointer(GLES30.glGetAttribLocation(content.numberProgram.programId!!, "aNumberHeight"), 1, GLES30.GL_FLOAT, false, 20, 16)
                    for (name in arrayOf("aPosition", "aTexture", "aNumberHeight")) GLES30.glEnableVertexAttribArray(GLES30.glGetAttribLocation(content.numberProgram.programId!!, name))
                    content.numberOpacityBuffer.position(0)
                    GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, content.buffers[3])
                    // Opacity has its own tightly packed buffer, one float per vertex, uploaded as
                    // DYNAMIC_DRAW so it can be written again without touching the quads.
                    GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, content.numberOpacityBuffer.capacity() * 4, content.numberOpacityBuffer, GLES30.GL_DYNAMIC_DRAW)
                    GLES30.glVertexAttribPointer(GLES30.glGetAttribLocation(content.numberProgram.programId!!, "aNumberOpacity"), 1, GLES30.GL_FLOAT, false, 4, 0)
                    GLES30.glEnableVertexAttribArray(GLES30.glGetAttribLocation(content.numberProgram.programId!!, "aNumberOpacity"))
                    GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0)
                }
                prepared = true
            }
            if (prepared) {
                puzzle = content
                engineState?.let { state ->
                    updateShapeColors(content, state.selectedColor, -1)
                }
                // Listener callbacks here run on the GL thread, not the UI thread.
                listener?.onContentReady()
            } else {
                listener?.onSetupFailed()
            }
            pendingPuzzle = null
        }
    }

    override fun onDrawFrame(gl: GL10?) {
        fpsCounter.frames++
        if (System.nanoTime() - fpsCounter.lastTime >= 1_000_000_000L) {
            fpsCounter.listener?.onTick(fpsCounter.frames)
            fpsCounter.frames = 0
            fpsCounter.lastTime = System.nanoTime()
        }
        if (animationQueue.queue.isEmpty()) {
            // With nothing left to run, the callback is dropped so a later group cannot call it.
            animationQueue.callback = null
        } else {
            // only the first group of animations runs, its members run together
            val animations = animationQueue.queue.first.toMutableList()
            val iterator = animations.iterator()
            while (iterator.hasNext()) {
                val animation = iterator.next()
                if (animation.isFinished()) {
                    iterator.remove()
                    continue
                }
                animation.update()
            }
            if (animations.isEmpty()) {
                animationQueue.queue.removeFirst()
                // The callback gets the number of groups left; the callbacks in this class act
                // only on 0, when the last group has ended.
                animationQueue.callback?.invoke(animationQueue.queue.size)
            }
            animationQueue.logDebug("run end, queue size = ${animationQueue.queue.size}, list size = ${animations.size}")
        }
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        puzzle?.let { puzzleGL ->
            val sceneState = sceneState!!
            // The dirty flag is read and cleared before the matrices are rebuilt, so a change made
            // while rebuilding marks the next frame dirty again.
            val dirty = sceneState.dirty
            if (dirty) {
                sceneState.dirty = false
            }
            if (dirty) {
                updateMatrices(true)
            }
            val scale = sceneState.scale
            // Segments are drawn first, and the numbers are blended on top of them.
            puzzleGL.draw(mvpMatrix, frameCount.toFloat())
            // Leaves only the let block, so frameCount still advances.
            if (puzzleGL.pendingSegments.isEmpty()) {
                return@let
            }
            puzzleGL.numberProgram.use()
            GLES30.glEnable(GLES30.GL_BLEND)
            // The source colour is not multiplied by alpha, which suits premultiplied colours in
            // the number atlas.
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, puzzleGL.textures[0])
            GLES30.glBindVertexArray(puzzleGL.vertexArrays[1])
            GLES30.glUniformMatrix4fv(puzzleGL.numberMvpMLocation, 1, false, mvpMatrix, 0)
            GLES30.glUniform1f(puzzleGL.numberScaleLocation, scale)
            // Six vertices, two triangles, make one number quad per pending segment.
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, puzzleGL.pendingSegments.size * 6)
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0)
            GLES30.glDisable(GLES30.GL_BLEND)
        }
        ++frameCount
    }

    /**
     * Called on the GL thread; the listener gets the count on the UI thread.
     */
    override fun onTick(fps: Int) {
        logDebug("FPS: $fps")
        post {
            listener?.onFpsChanged(fps)
        }
    }

    /**
     * On lift, if the visible area has left the viewport bounds, animates the centre back over 200
     * ms, one axis at a time. The visible rectangle is centred on offset, so a target centre of
     * bounds.right minus half the visible width puts the right edges together.
     */
    override fun onUp(event: MotionEvent) {
        val sceneState = sceneState ?: return
        val currentScene = getCurrentScene()
        val resultPoint = if (sceneState.bounds.contains(currentScene)) {
            null
        } else {
            val getX = when {
                // When the view is wider than the bounds, both branches give the centre of the
                // bounds.
                sceneState.bounds.width() < currentScene.width() -> {
                    if (currentScene.centerX() > 0f) sceneState.bounds.right - sceneState.bounds.width() * 0.5f else sceneState.bounds.left + sceneState.bounds.width() * 0.5f
                }
                currentScene.right > sceneState.bounds.right -> {
                    sceneState.bounds.right - currentScene.width() * 0.5f
                }
                currentScene.left < sceneState.bounds.left -> {
                    sceneState.bounds.left + currentScene.width() * 0.5f
                }
                else -> {
                    sceneState.offset.x
                }
            }
            val getY = when {
                sceneState.bounds.height() < currentScene.height() -> {
                    if (currentScene.centerY() > 0f) sceneState.bounds.bottom - sceneState.bounds.height() * 0.5f else sceneState.bounds.top + sceneState.bounds.height() * 0.5f
                }
                // The projection flips y, so bottom is the larger scene y, as in screen
                // coordinates.
                sceneState.bounds.bottom < currentScene.bottom -> {
                    sceneState.bounds.bottom - currentScene.height() * 0.5f
                }
                sceneState.bounds.top > currentScene.top -> {
                    sceneState.bounds.top + currentScene.height() * 0.5f
                }
                else -> {
                   sceneState.offset.y
                }
            }
            PointF(getX, getY)
        }

        // Added as its own group, so it waits behind any group already running and leaves the
        // callback as it is.
        resultPoint?.let {
            animationQueue.queue.add(
                listOf(
                    PointAnimation(
                        sceneState,
                        it,
                        200L
                    )
                )
            )
        }
    }

    override fun onLongPress(event: MotionEvent) {}

    /**
     * Turns a pixel drag into a scene shift, with the sign reversed so the content follows the
     * finger. In portrait with margin at least 1, scale 1 and width 1000 px, dx 100 shifts x by
     * -0.2, and each pixel of dy moves y by 2·margin/(width·scale), which matches the projection's
     * vertical extent.
     */
    override fun onScroll(event: MotionEvent, dx: Float, dy: Float) {
        sceneState?.let { snapshot ->
            snapshot.logDebug("current scene = ${getCurrentScene()}")
            val scaleX = dx * 2f * (if (snapshot.margin >= 1f) 1f else 1f / snapshot.margin) / -(snapshot.viewSize.width * snapshot.scale)
            val scaleY = 1f / (snapshot.viewSize.width.toFloat() / snapshot.viewSize.height) * (2f * dy * (if (snapshot.margin >= 1f) snapshot.margin else 1f)) / -(snapshot.viewSize.height * snapshot.scale)
            snapshot.translate(scaleX, scaleY)
        }
    }

    override fun onScaleBegin(focusX: Float, focusY: Float): Boolean = true

    override fun onScaleEnd(focusX: Float, focusY: Float) {}

    /**
     * The focus point is read once with the old matrices and once after they are rebuilt at the
     * new scale, and the difference is the shift that keeps that scene point under the fingers.
     */
    override fun onScale(factor: Float, focusX: Float, focusY: Float): Boolean {
        val paintViewport = sceneState ?: return false
        logDebug("scale test, onScale start, factory = $factor")
        sceneState!!.setScale(paintViewport.scale * factor)
        val focusBefore = toSceneCoordinates(focusX, focusY)
        // Only projection and view are rebuilt here; the drawn mvpMatrix changes when onDrawFrame
        // sees the viewport dirty.
        updateMatrices(false)
        val point = toSceneCoordinates(focusX, focusY)
        // keep the focus point under the fingers while scaling
        val pointF = if (focusBefore != point) {
            PointF(
                focusBefore.x - point.x,
                focusBefore.y - point.y
            )
        } else {
            null
        }
        pointF?.let {
            sceneState?.translate(it.x, it.y)
        }
        // After the focus shift, the scene is pulled back onto any axis where it fits inside the
        // bounds.
        alignScene(sceneState!!)
        logDebug("scale test, onScale end, factory = $factor")
        listener?.onZoomChanged(sceneState!!.isZoomedIn())
        return true
    }

    /**
     * An axis is corrected only when the visible span fits inside the bounds; otherwise its delta
     * stays null. Example: bounds -1..1 and visible 0.5..1.3 give -0.3 on x, which moves the right
     * edge back to 1.
     */
    private fun alignScene(viewport: PaintViewport) {
        val currentScene = getCurrentScene()
        var xDelta: Float? = null
        var yDelta: Float? = null

        if (currentScene.width() <= viewport.bounds.width()) {
            val left = Math.min(0f, viewport.bounds.right - currentScene.right)
            val right = Math.max(0f, viewport.bounds.left - currentScene.left)
            xDelta = if (left != 0f) left else if (right != 0f) right else 0f
        }

        if (currentScene.height() <= viewport.bounds.height()) {
            val top = Math.min(0f, viewport.bounds.bottom - currentScene.bottom)
            val bottom = Math.max(0f, viewport.bounds.top - currentScene.top)
            yDelta = if (top != 0f) top else if (bottom != 0f) bottom else 0f
        }

        viewport.translate(xDelta, yDelta)
    }

    /**
     * A tap fills a segment of the selected number: first one whose outline contains the point,
     * and failing that the nearest one within a tolerance that depends on zoom.
     */
    override fun onSingleTapUp(event: MotionEvent) {
        val puzzle = puzzle ?: return
        val selectedNumberValue = puzzle.selectedNumber
        // With no number selected, the tap only reports onProgress(1).
        if (selectedNumberValue == -1) {
            listener?.onProgress(1)
            return
        }
        var touch = toSceneCoordinates(event.x, event.y)
        // findLast favours segments later in the list when several contain the point; the bounds
        // test rules out most segments before the polygon test.
        var shape = puzzle.segments.findLast { s ->
            var inside = false
            if (puzzle.isCurrentNumber(s) && s.bounds.contains(touch.x, touch.y)) {
                // even-odd ray casting against the segment outline
                var previous = s.points[s.points.size - 1]
                for (current in s.points) {
                    if ((current.y > touch.y) != (previous.y > touch.y) &&
                        touch.x < (touch.y - current.y) * (previous.x - current.x) / (previous.y - current.y) + current.x
                    ) {
                        inside = !inside
                    }
                    previous = current
                }
            }
            inside
        }
        if (shape == null) {
            val paintViewport = sceneState!!
            // The tolerance square shrinks with zoom, but below 0.075 it is raised to 0.1: scale 1
            // gives 0.085, while scale 2 gives 0.0425 and so 0.1.
            val needWidth = 0.085f / paintViewport.scale
            val threshold = if (needWidth < 0.075f) 0.1f else needWidth
            val shapeBounds = RectF(
                touch.x - threshold / 2,
                touch.y - threshold / 2,
                touch.x + threshold / 2,
                touch.y + threshold / 2
            )
            val allShapes = puzzle.segments
                .filter {
                    puzzle.isCurrentNumber(it) && RectF.intersects(shapeBounds, it.bounds)
                }

            shape = if (allShapes.isNotEmpty()) {
                val nearest = allShapes.minByOrNull {
                    // A null distance counts as 0, so such a segment is picked as nearest, then
                    // rejected by the null check below.
                    it.minDistanceTo(touch) ?: 0f
                }!!
                val distance = nearest.minDistanceTo(touch)
                if (distance != null && distance < threshold) nearest else null
            } else {
                null
            }

            // The tap point is moved onto the segment's nearest outline point, so the fill starts
            // on that outline.
            shape?.let { s ->
                touch = s.points.minByOrNull { p ->
                    s.distance(touch, p)
                }!!
            }
        }

        // isFirst is true when no segment is yet coloured with a colour other than black or white;
        // it is worked out before the fill task is queued.
        shape?.let { shapeValue ->
            val isFirst = puzzle.segments.firstOrNull { segment ->
                segment.isColored && !AppUtils.isBlack(segment.colors) && !AppUtils.isWhite(segment.colors)
            } == null
            // The tap point is stamped on the UI thread, while the buffer update runs later as a
            // task on the GL thread.
            shapeValue.setTapPoint(frameCount.toFloat(), touch)
            queueEvent(EngineSegmentTask(this, shapeValue))
            listener?.onSelectionChanged(linkedSetOf(shapeValue.number),
                isFirst,
                puzzle.completed())
            if (puzzle.completed()) {
                animateWithCallback(PuzzleCompletedCallback(this))
            }
            // Once no segments are left for the selected colour, that colour is reported done and
            // the selection is cleared to -1.
            val regionsGone = puzzle.findSegmentsByColor(puzzle.selectedNumber).isEmpty()
            if (regionsGone) {
                listener?.onColorsCompleted(linkedSetOf(shapeValue.colorIndex))
                puzzle.selectedNumber = -1
            }
        }
    }

    /**
     * Clears the tap-frame marks of the old colour's segments, sets them on the new colour's, and
     * queues a single GL-thread buffer update for both lists; -1 as old colour changes only the
     * new one.
     */
    fun updateShapeColors(gl: PuzzleGL, colorIndex: Int, oldColorIndex: Int) {
        val toFilledArea = gl.findSegmentsByColor(oldColorIndex)
        val toUnfilledArea = gl.findSegmentsByColor(colorIndex)
        toFilledArea.forEach { it.fillTapFrames(false) }
        toUnfilledArea.forEach { it.fillTapFrames(true) }
        val allShapes = mutableListOf<SegmentGeometry>()
        allShapes += toFilledArea
        allShapes += toUnfilledArea
        logDebug("change color, new shapes size = ${toUnfilledArea.size}, old shapes size = ${toFilledArea.size}")
        queueEvent(ShapeColorTask(gl, allShapes))
    }

    // The UI thread (gestures) and the GL thread (frames) both write and read the matrices.
    @Synchronized
    fun updateMatrices(viewport: Boolean) {
        // Half-extents of the visible scene: in portrait 1080×1920 with scale 1 and margin 1, x
        // spans ±1 and y ±1.778; in landscape 1920×1080, x spans ±1.778 and y ±1. Doubling the
        // scale halves them.
        val aspectRatio = screenSize.width.toFloat() / screenSize.height
        val viewportWidth: Float
        val viewportHeight: Float
        if (aspectRatio < 1) {
            viewportHeight = sceneState!!.margin / (sceneState!!.scale * aspectRatio)
            viewportWidth = 1f / sceneState!!.scale
        } else {
            viewportWidth = (sceneState!!.margin * aspectRatio) / sceneState!!.scale
            viewportHeight = 1f / sceneState!!.scale
        }
        // Bottom and top are swapped, so scene y grows downwards on screen, like touch
        // coordinates.
        Matrix.orthoM(projectionMatrix, 0, -viewportWidth, viewportWidth, viewportHeight, -viewportHeight, 1f, 2f)
        // The camera sits at z 1 over offset and looks at z 0, so with near 1 and far 2 the scene
        // plane is on the near plane.
        Matrix.setLookAtM(viewMatrix, 0, sceneState!!.offset.x, sceneState!!.offset.y, 1f, sceneState!!.offset.x, sceneState!!.offset.y, 0f, 0f, 1f, 0f)
        if (viewport) {
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0)
        }
    }

    /**
     * Maps a touch point to scene coordinates with the current projection and view, so it already
     * reflects an updateMatrices(false).
     */
    @Synchronized
    fun toSceneCoordinates(screenX: Float, screenY: Float): PointF {
        val outPos = FloatArray(4)
        val viewport = IntArray(4)
        viewport[0] = 0
        viewport[1] = 0
        viewport[2] = screenSize.width
        viewport[3] = screenSize.height
        // Screen y is flipped because GL window coordinates start at the bottom left; depth 0 is
        // the near plane, which is the scene plane.
        GLU.gluUnProject(screenX, screenSize.height - screenY, 0f, viewMatrix, 0, projectionMatrix, 0, viewport, 0, outPos, 0)
        return PointF(outPos[0], outPos[1])
    }

    /**
     * Visible scene rectangle; thanks to the flipped projection its top is smaller than its
     * bottom.
     */
    private fun getCurrentScene(): RectF {
        val topLeft = toSceneCoordinates(0f, 0f)
        val bottomRight = toSceneCoordinates(screenSize.width.toFloat(), screenSize.height.toFloat())
        return RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y)
    }

    /**
     * Zooms to zoomFactor and pans to the origin together over 500 ms in one group; the callback
     * replaces any earlier one for the whole queue.
     */
    fun animateWithCallback(callback: (stage: Int) -> Unit) {
        val sceneSnapshot = sceneState!!
        val startValue = zoomFactor
        val zoomAnimation = ValueAnimation(
            sceneSnapshot,
            startValue,
            500L
        )

        val panAnimation = PointAnimation(
            sceneSnapshot,
            PointF(0f, 0f),
            500L
        )
        animationQueue.queue.add(listOf(zoomAnimation, panAnimation))
        animationQueue.callback = callback
    }

    /** Zooms to the smallest unfilled segment of the selected colour; false when there is none. */
    fun useHint(): Boolean {
        // Returns false when there is no puzzle, no segment of the selected number, or no
        // viewport.
        val puzzle = puzzle ?: return false
        val segment = puzzle.findSegmentsByColor(puzzle.selectedNumber).minByOrNull { it.area } ?: return false
        return animateToSegment(segment, UseHintCallback(this))
    }

    /**
     * Unlike useHint, this looks at uncoloured segments of every colour.
     */
    fun findSmallestSegment() {
        val segment = puzzle?.segments?.filter { !it.isColored }?.minByOrNull { it.area } ?: return
        animateToSegment(segment, FindSmallestSegmentCallback(this))
    }

    /**
     * Zoom to maxScale and a pan to the segment's bounds centre run together for 500 ms.
     */
    private fun animateToSegment(segment: SegmentGeometry, callback: (stage: Int) -> Unit): Boolean {
        val viewport = sceneState ?: return false
        val center = PointF(segment.bounds.centerX(), segment.bounds.centerY())
        animationQueue.queue.add(listOf(ValueAnimation(viewport, viewport.maxScale, 500L), PointAnimation(viewport, center, 500L)))
        animationQueue.callback = callback
        return true
    }

    /**
     * Checked here because animateWithCallback asserts that sceneState is set.
     */
    fun onZoomOut() {
        if (sceneState != null) animateWithCallback(OnZoomOutCallback(this))
    }

    fun puzzleCompleted() {
        if (sceneState != null) animateWithCallback(PuzzleCompletedCallback(this))
    }

    /** Uploads the current puzzle again (debug panel). */
    fun refreshEngine() {
        puzzle?.let { setContent(it) }
    }

    /** Back to the starting scale, centred (debug panel). */
    fun resetCamera() {
        // Goes back to the smallest scale; null deltas are passed on to PaintViewport.translate as
        // they are.
        sceneState?.let {
            it.setScale(it.minScale)
            it.translate(null, null)
        }
    }

    /**
     * Animation callback called on the GL thread; at stage 0 it posts the notifier to the UI
     * thread.
     */
    class UseHintCallback(val engine: PaintEngine) : (Int) -> Unit {
        override fun invoke(stage: Int) {
            if (stage == 0) engine.post(HintNotifier(this))
        }
    }

    /**
     * Runs on the GL thread, where PuzzleGL buffers may be written.
     */
    private class ShapeColorTask(private val gl: PuzzleGL, private val shapes: List<SegmentGeometry>) : Runnable {
        override fun run() {
            gl.updateBuffers(shapes, false)
        }
    }

    class FindSmallestSegmentCallback(val engine: PaintEngine) : (Int) -> Unit {
        override fun invoke(stage: Int) {
            if (stage == 0) engine.post(SmallestSegmentNotifier(this))
        }
    }

    class OnZoomOutCallback(val engine: PaintEngine) : (Int) -> Unit {
        override fun invoke(stage: Int) {
            if (stage == 0) engine.post(ZoomOutNotifier(this))
        }
    }

    class PuzzleCompletedCallback(val engine: PaintEngine) : (Int) -> Unit {
        override fun invoke(stage: Int) {
            if (stage == 0) engine.post(PuzzleCompletedNotifier(this))
        }
    }

    enum class TinPaintError {

        NO_COLOR_SELECTED,
        PUZZLE_NULL,
        DEBUG,
        EMPTY_UNFILLED_SEGMENTS

    }

}

/**
 * Logs through AppUtils with the receiver as the source, so each class's lines are tagged by the
 * object that logged them.
 */
private fun Any.logDebug(text: String?) = AppUtils.logDebug(this, text)
