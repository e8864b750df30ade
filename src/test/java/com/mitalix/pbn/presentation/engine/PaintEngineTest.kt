/*
 * Builds a PaintEngine straight on a bare Activity with all_1's data unpacked from the app's
 * assets, and checks the engine's own rules: normalised geometry, which taps fill, when the
 * picture completes, and the zoom limits. A listener appends one string per callback to calls, so
 * every test compares an ordered log of what the engine reported. engine() sets the listener
 * before the content and then drives the surface, so the log starts with what setup reports.
 */
package com.mitalix.pbn.presentation.engine

import android.app.Activity
import android.util.SizeF
import app.drawing.puzzle.segment.SegmentColorPuzzleGL
import app.render.PaintEngineListener
import app.unzip.SevenZipUnzipper
import com.mitalix.pbn.presentation.engine.EngineHarness.choose
import com.mitalix.pbn.presentation.engine.EngineHarness.pinch
import com.mitalix.pbn.presentation.engine.EngineHarness.runAnimations
import com.mitalix.pbn.presentation.engine.EngineHarness.surface
import com.mitalix.pbn.presentation.engine.EngineHarness.tap
import com.mitalix.pbn.presentation.engine.entity.PuzzleGL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import puzzle.format.PuzzleLoader

/**
 * The engine's rules on the bundled picture all_1: a 4 x 4 px picture of four 2 x 2 squares,
 * numbers 0..3 from top left to bottom right, colour indexes 1, 2, 3, 1. The view is 1000 x 1000 px.
 */
@RunWith(RobolectricTestRunner::class)
class PaintEngineTest {
    /**
     * JUnit builds a new test instance per test, so the log starts empty each time.
     */
    private val calls = mutableListOf<String>()
    private val listener = object : PaintEngineListener {
        override fun onContentReady() { calls += "ready" }
        override fun onZoomChanged(isZoomedIn: Boolean) { calls += "zoomed $isZoomedIn" }
        override fun onSelectionChanged(filledSegmentIds: Set<Int>, isFirst: Boolean, isLast: Boolean) {
            calls += "filled $filledSegmentIds first=$isFirst last=$isLast"
        }
        // Frame rate is not logged, so frame timing never shows up in the assertions.
        override fun onFpsChanged(fps: Int) {}
        override fun onProgress(progress: Int) { calls += "progress $progress" }
        override fun onPuzzleCompleted() { calls += "completed" }
        override fun onSetupFailed() { calls += "gl failed" }
        override fun onColorsCompleted(colorIndexes: Set<Int>) { calls += "colour done $colorIndexes" }
    }

    private fun engine(): PaintEngine {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The picture's data is extracted from the 7z asset and then parsed by PuzzleLoader below.
        val data = activity.assets.open("images/all_1/v1/data.7z").use { SevenZipUnzipper(activity).extractObjectData(it, "all_1") }
        val engine = PaintEngine(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(engine)
        // Set before setContent, so the ready callback is caught.
        engine.listener = listener
        engine.setContent(SegmentColorPuzzleGL(activity, PuzzleLoader.load(data)))
        surface(engine)
        return engine
    }

    @Test fun geometryIsNormalisedToThePictureAndLabelsSitInTheirSquares() {
        val puzzle = engine().puzzle!!
        val first = puzzle.segments[0]
        // The 4 px picture spans -1..1, half a unit per pixel, so the first 2 x 2 square runs from
        // -1 to 0 on both axes.
        assertEquals(listOf(-1f to -1f, 0f to -1f, 0f to 0f, -1f to 0f), first.points.map { it.x to it.y })
        assertEquals(android.graphics.RectF(-1f, -1f, 0f, 0f), first.bounds)
        assertTrue(first.bounds.contains(first.scratchBounds))
        assertEquals(listOf(1, 2, 3, 1), puzzle.segments.map { it.colorIndex })
        assertEquals(listOf(0, 1, 2, 3), puzzle.segments.map { it.number })
    }

    @Test fun aTapFillsOnlyAnUnfilledSegmentOfTheChosenColourByOutlineOrNearbyBounds() {
        val engine = engine()
        // With no colour chosen yet, this tap adds no fill to the log.
        tap(engine, 250f, 250f)
        assertEquals("ready, progress 1", calls.joinToString())

        choose(engine, 1)
        // Segment 1 has colour 2, so with colour 1 chosen this tap is ignored.
        tap(engine, 750f, 250f) // colour 2 there
        tap(engine, 250f, 250f) // inside segment 0
        tap(engine, 250f, 250f) // already filled
        // 980 px lies outside the picture's outline and too far from segment 3's bounds, so
        // nothing is filled.
        tap(engine, 980f, 980f) // outside the picture, too far from segment 3
        // just outside the picture's bottom right corner: no outline holds it, the bounds nearby do
        tap(engine, 957f, 957f)
        assertEquals(listOf("ready", "progress 1", "filled [0] first=true last=false",
            "filled [3] first=false last=false", "colour done [1]"), calls)
        // Once its colour is finished, no colour stays selected, which the engine marks with -1.
        assertEquals(-1, engine.puzzle!!.selectedNumber)
    }

    @Test fun theLastFillCompletesThePictureAfterTheZoomOut() {
        val engine = engine()
        val puzzle: PuzzleGL = engine.puzzle!!
        // Each entry gives a colour and a view point inside one square, covering all four squares
        // and filling each colour's segments together.
        for ((colour, x, y) in listOf(Triple(1, 250f, 250f), Triple(1, 750f, 750f), Triple(2, 750f, 250f), Triple(3, 250f, 750f))) {
            assertFalse(puzzle.completed())
            // A colour is chosen only when the selection is not already on it.
            if (puzzle.selectedNumber != colour) choose(engine, colour)
            tap(engine, x, y)
        }
        assertTrue(puzzle.completed())
        // The fill of segment 2 is second to last in the log and carries last=true; completion has
        // not yet been reported.
        assertEquals("filled [2] first=false last=true", calls[calls.size - 2])
        runAnimations(engine)
        // Completion is reported only after the zoom-out has been reported, once the frames have
        // run.
        assertEquals(listOf("zoomed false", "completed"), calls.takeLast(2))
    }

    @Test fun zoomStaysBetweenTheZoomFactorAndThePicturesMaxZoom() {
        val engine = engine()
        val viewport = engine.sceneState!!
        assertEquals(engine.zoomFactor, viewport.scale)
        // One pinch from 300 to 900 px zooms in but stays below the maximum.
        pinch(engine, 300f, 900f)
        assertTrue(viewport.scale > engine.zoomFactor)
        pinch(engine, 200f, 900f)
        pinch(engine, 200f, 900f)
        // Two more wide pinches push past the limit, and the scale stops at maxScale.
        assertEquals(viewport.maxScale, viewport.scale)
        assertTrue(calls.contains("zoomed true"))
        // Three inward pinches bring the scale back down to zoomFactor and no lower, and the last
        // callback reports zoomed out.
        repeat(3) { pinch(engine, 900f, 100f) }
        assertEquals(engine.zoomFactor, viewport.scale)
        assertEquals("zoomed false", calls.last())

        // a new scale inside the range is drawn at the next frame
        viewport.dirty = false
        viewport.setScale((viewport.minScale + viewport.maxScale) / 2)
        assertTrue(viewport.dirty)
    }
}
