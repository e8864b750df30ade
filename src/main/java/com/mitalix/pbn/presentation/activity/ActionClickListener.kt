/*
 * Handles taps on the paint screen's buttons, and the Action it was built with decides what each
 * tap does to the PaintActivity it holds. For TIN, when paint is left, it fills every uncoloured
 * segment of the selected colour at once. It reports the fill through the paint view's listener,
 * then records the use in storage and analytics and lowers the paint count. With no paint left it
 * offers a rewarded video, unless the user has an in-app purchase. SHOW_OFFER, BACK and ZOOM_OUT
 * pass the tap on to the view model, back handling and the paint view.
 */
package com.mitalix.pbn.presentation.activity

import android.graphics.PointF
import android.view.View
import android.widget.Toast

import com.mitalix.paintbynumber.R
import com.mitalix.pbn.presentation.engine.PaintEngine
import com.mitalix.pbn.presentation.view.HintsOfferView
import com.belrelix.analytics.AnalyticsEvent
import com.belrelix.analytics.AnalyticsUserProperty

import app.util.AppUtils
import app.render.PuzzleRedrawTask

import kotlinx.android.synthetic.main.activity_paint.*

class ActionClickListener(private val action: Action, private val activity: PaintActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            Action.SHOW_OFFER -> {
                activity.analytics.trackEvent(AnalyticsEvent.TAP_2_HINTS)
                activity.viewModel.hintsOfferClicked.value = true
                (view as HintsOfferView).hide()
            }
            Action.BACK -> activity.onBackPressed()
            Action.TIN -> {
                // Only a positive paint count allows a fill; otherwise the else branch may start a
                // rewarded video, and the tap is tracked with the image id in both cases.
                if (activity.viewModel.paintCount > 0) {
                    with(activity.paint_view) {
                        val puzzle = this.puzzle
                        // -1 means no colour is selected, whether nothing was picked or the puzzle
                        // is missing.
                        val selectedColor = puzzle?.selectedNumber ?: -1

                        // Stays null on success; any value set here skips the stored count update
                        // and may show a toast instead.
                        var tinProgressError: PaintEngine.TinPaintError? = null

                        if (selectedColor == -1) {
                            tinProgressError = PaintEngine.TinPaintError.NO_COLOR_SELECTED
                        } else {
                            if (puzzle == null) {
                                tinProgressError = PaintEngine.TinPaintError.PUZZLE_NULL
                            } else {
                                // Keeps only segments that are still uncoloured and whose
                                // colorIndex matches the selected colour; if none are left the tap
                                // ends as EMPTY_UNFILLED_SEGMENTS.
                                val segments = puzzle.segments.filterNot { puzzleSegment ->
                                    puzzleSegment.isColored
                                }.filter { puzzleSegment ->
                                    puzzleSegment.colorIndex == selectedColor
                                }
                                if (segments.isEmpty()) {
                                    tinProgressError = PaintEngine.TinPaintError.EMPTY_UNFILLED_SEGMENTS
                                } else {
                                    // all unfilled segments have selected color
                                    segments.forEach { puzzleSegment ->
                                        puzzleSegment.setTapPoint(-2f, PointF(0f, 0f))
                                    }

                                    // Every segment here has the selected colour, so this set
                                    // holds a single index; it is the set that onColorsCompleted
                                    // receives.
                                    val colorsToAutoFill = segments.map { puzzleSegment ->
                                        puzzleSegment.colorIndex
                                    }.toSet()
                                    // Segment numbers, not colours, go to onSelectionChanged,
                                    // which looks up each number's colour to advance that colour's
                                    // bar item.
                                    val segmentsToAutoFill = segments.map { puzzleSegment ->
                                        puzzleSegment.number
                                    }.toSet()

                                    // redraw segments
                                    queueEvent(PuzzleRedrawTask(puzzle, segments))

                                    // isFirst is always false here; isLast is whether this fill
                                    // completed the puzzle.
                                    listener?.onSelectionChanged(
                                        segmentsToAutoFill,
                                        false,
                                        puzzle.completed()
                                    )

                                    if (puzzle.completed()) {
                                        puzzleCompleted()
                                    }

                                    // When findSegmentsByColor returns nothing for the selected
                                    // colour, the colour is reported as finished and the selection
                                    // is cleared to -1.
                                    if (puzzle.findSegmentsByColor(puzzle.selectedNumber).isEmpty()) {
                                        listener?.onColorsCompleted(colorsToAutoFill)

                                        puzzle.selectedNumber = -1
                                    }
                                }
                            }
                        }

                        if (tinProgressError != null) {
                            // Only NO_COLOR_SELECTED shows a message; the other errors end
                            // silently.
                            val errorMessageResId = when (tinProgressError) {
                                PaintEngine.TinPaintError.PUZZLE_NULL -> null
                                PaintEngine.TinPaintError.EMPTY_UNFILLED_SEGMENTS -> null
                                PaintEngine.TinPaintError.NO_COLOR_SELECTED -> R.string.select_color
                                PaintEngine.TinPaintError.DEBUG -> null
                            }

                            errorMessageResId?.let { resId ->
                                activity.currentToast?.cancel()
                                activity.currentToast = activity.makeToast(resId)
                                activity.currentToast?.show()
                            }
                        } else {
                            with(activity.viewModel) {
                                // Adds one use under TIN_PAINT_COUNT_USED, reads the stored value
                                // back and sends it as the JAR_OF_PAINT_USED user property.
                                val usedTinCount = storage.getTinPaintCountUsed() + 1
                                storage.putValue(storage.preferences, "TIN_PAINT_COUNT_USED", usedTinCount)
                                val savedTinCount = storage.getTinPaintCountUsed()
                                val property = AnalyticsUserProperty.JAR_OF_PAINT_USED
                                property.setValue(savedTinCount.toString())
                                analytics.setUserProperty(property)
                                storage.putValue(storage.preferences, "TIN_PAINT_COUNT_USED", savedTinCount)
                                setPaintCount(paintCount - 1)
                                setPaintCount(paintCount)
                            }
                        }
                    }
                    // The tin animation plays on every tap made while paint is left, whether or
                    // not the fill succeeded.
                    activity.tinAnimation.start()
                } else {
                    // Users with an in-app purchase get no offer and no message here.
                    if (!AppUtils.hasInAppPurchase(activity.billingViewModel)) {
                        if (activity.canShowOffers()) {
                            // Marks the coming reward as paint, so onResume or
                            // onRewardedVideoClosed raises the paint count instead of adding
                            // hints.
                            activity.tinAdShown = true

                            activity.adMediator.showRewardedVideo(activity)
                        } else {
                            Toast.makeText(activity, R.string.rewarded_video_error, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                val imageId = activity.imageId
                val event = AnalyticsEvent.EVENT_TAP_JAR_OF_PAINT
                event.setParams(mapOf("picture_id" to imageId))
                activity.analytics.trackEvent(event)
            }
            Action.ZOOM_OUT -> {
                activity.paint_view.onZoomOut()
            }
        }
    }

    // Picks the branch of onClick that runs; PaintActivity builds one listener for each button.
    enum class Action {
        BACK, SHOW_OFFER, TIN, ZOOM_OUT
    }
}
