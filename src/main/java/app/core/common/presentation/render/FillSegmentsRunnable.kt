package app.core.common.presentation.render

/**
 * The tin of paint's redraw of every segment it fills: the engine's PuzzleRedrawTask.
 */
typealias FillSegmentsRunnable = app.render.PuzzleRedrawTask
