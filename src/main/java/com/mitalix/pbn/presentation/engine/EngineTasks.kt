package com.mitalix.pbn.presentation.engine

// The notifiers' owners are PaintEngine's callback classes.
typealias UseHintTask = PaintEngine.UseHintCallback
typealias PuzzleCompletedTask = PaintEngine.PuzzleCompletedCallback
typealias FindSmallestSegmentTask = PaintEngine.FindSmallestSegmentCallback
typealias ZoomOutTask = PaintEngine.OnZoomOutCallback
