/*
 * Callbacks for reporting content readiness, zoom, segment selection, fps, progress, puzzle
 * completion, setup failure and completed color indexes.
 */
package app.render

interface PaintEngineListener {

    fun onContentReady()

    fun onZoomChanged(isZoomedIn: Boolean)

    fun onSelectionChanged(
        filledSegmentIds: Set<Int>,
        isFirst: Boolean,
        isLast: Boolean,
    )

    fun onFpsChanged(fps: Int)

    fun onProgress(progress: Int)

    fun onPuzzleCompleted()

    fun onSetupFailed()

    fun onColorsCompleted(colorIndexes: Set<Int>)
}
