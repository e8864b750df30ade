/*
 * Runnable that synchronously rebuilds the puzzle's buffers for the given list of segments.
 */
package app.render

import app.drawing.puzzle.segment.SegmentGeometry
import com.mitalix.pbn.presentation.engine.entity.PuzzleGL

class PuzzleRedrawTask(
    val puzzle: PuzzleGL,
    val regions: List<SegmentGeometry>
): Runnable {

    override fun run() = puzzle.updateBuffers(regions, sync = true)
}
