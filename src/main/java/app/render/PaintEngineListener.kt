package app.render

/**
 * Callbacks from a paint engine to its host; every notifier above calls onZoomChanged.
 */
interface PaintEngineListener {

    fun onStart2()

    fun onZoomChanged(isZoomedIn: Boolean)

    fun onSelectionChanged(
        selectedRegionIds: Set<Int>,
        canColorSelected: Boolean,
        canUseHint: Boolean,
    )

    fun onColorChanged(filledPercentage: Int)

    fun onProgress(progress: Int)

    fun onPuzzleCompleted()

    fun onHintUsed()

    fun onRegionsHighlighted(regions: Set<Int>)
}
