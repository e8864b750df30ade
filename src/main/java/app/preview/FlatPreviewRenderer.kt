/*
 * Draws a flat-colour preview of a puzzle onto an RGB_565 bitmap of the puzzle's size, filling
 * each segment's contour in turn and saving the result through saveBitmap under the image name.
 * Rendering stops between segments once the emitter is disposed, and then no file is written and
 * null is returned.
 */
package app.preview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import app.db.image.ImageDb
import app.image.puzzle.Puzzle
import app.util.AppUtils.floatArrayToColor
import app.util.AppUtils.isBlack
import app.util.AppUtils.isWhite
import com.mitalix.pbn.domain.preview.PreviewRenderer
import io.reactivex.SingleEmitter
import java.io.File

class FlatPreviewRenderer: PreviewRenderer() {

    override fun render(
            filesDir: File,
            image: ImageDb,
            puzzle: Puzzle,
            singleEmitter: SingleEmitter<String>?): File? {
        val previewWidth = puzzle.size.width.toInt()
        val previewHeight = puzzle.size.height.toInt()
        val bitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.RGB_565)

        val size = puzzle.size

        val canvas = Canvas(bitmap)
        val path = Path()
        val paint = Paint()
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.isAntiAlias = true

        for (segment in puzzle.segments) {
            // A null emitter means there is no cancellation check; a disposed one ends the loop
            // before the next segment.
            if (singleEmitter != null && singleEmitter.isDisposed) {
                break
            }
            path.reset()
            addSegmentContourToPath(segment, path, size)

            if (isWhite(segment.color)) {
                paint.color = Color.WHITE
            } else if (isBlack(segment.color)) {
                paint.color = Color.BLACK
            } else {
                // Coloured segments stay white until their number is in the image's progress; a
                // null progress counts as nothing done.
                if (image.progress?.contains(segment.number) == true) {
                    paint.color = floatArrayToColor(segment.color)
                } else {
                    paint.color = Color.WHITE
                }
            }
            canvas.drawPath(path, paint)
        }
        val result = if (singleEmitter != null && singleEmitter.isDisposed) {
            null
        } else {
            saveBitmap(bitmap, filesDir, image.name)
        }
        // Recycled whether or not a file was saved.
        bitmap.recycle()
        return result
    }
}
