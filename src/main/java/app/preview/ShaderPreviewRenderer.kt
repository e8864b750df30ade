/*
 * Builds a preview from the puzzle's full rendered picture. A completed image saves that picture
 * as is and deletes the file named by puzzle.name. Otherwise the picture is scaled to the puzzle
 * size and used as a shader: segments in the image's progress and black segments show the picture,
 * and all others are filled white. A failed render or a disposed emitter gives null.
 */
package app.preview

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import app.db.image.ImageDb
import app.image.puzzle.Puzzle
import app.util.AppUtils.isBlack
import com.mitalix.pbn.domain.preview.PreviewRenderer
import io.reactivex.SingleEmitter
import java.io.File

class ShaderPreviewRenderer: PreviewRenderer() {

    override fun render(
            filesDir: File,
            image: ImageDb,
            puzzle: Puzzle,
            singleEmitter: SingleEmitter<String>?): File? {
        val previewWidth = puzzle.size.width.toInt()
        val previewHeight = puzzle.size.height.toInt()

        // Without a rendered picture there is nothing to show, so no preview is made.
        val imageBitmap = puzzle.render() ?: return null

        return if (image.isCompleted == true) {
            // A completed image is saved as the fully rendered picture
            val file = saveBitmap(imageBitmap, filesDir, image.name)
            puzzle.name?.also { File(it).delete() }
            return file
        } else {
            // Scaled to the canvas size so the clamped shader maps the picture pixel for pixel
            // onto the same canvas coordinates.
            val scaledBitmap = Bitmap.createScaledBitmap(
                imageBitmap,
                previewWidth,
                previewHeight,
                true
            )
            val bitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.RGB_565)

            val size = puzzle.size

            val canvas = Canvas(bitmap)
            val path = Path()
            val currentPath = Path()

            val paint = Paint().also {
                it.style = Paint.Style.FILL_AND_STROKE
                it.isAntiAlias = true
                it.color = Color.WHITE
            }
            val paintFinish = Paint().also {
                it.shader = BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }

            for (segment in puzzle.segments) {
                if (singleEmitter != null && singleEmitter.isDisposed) {
                    break
                }
                if (image.progress?.contains(segment.number) == true) {
                    currentPath.reset()
                    addSegmentContourToPath(segment, currentPath, size)
                    canvas.drawPath(currentPath, paintFinish)
                } else {
                    path.reset()
                    addSegmentContourToPath(segment, path, size)

                    // Black segments show the picture even when not yet done.
                    if (isBlack(segment.color)) {
                        canvas.drawPath(path, paintFinish)
                    } else {
                        // draw white contour fill here
                        canvas.drawPath(path, paint)
                    }
                }
            }
            // Disposal mid-loop leaves a partial bitmap, which is discarded rather than saved.
            val result = if (singleEmitter != null && singleEmitter.isDisposed) {
                null
            } else {
                saveBitmap(bitmap, filesDir, image.name)
            }
            // All three bitmaps are released once the file is saved or skipped; the completed
            // branch above returns before this.
            bitmap.recycle()
            scaledBitmap.recycle()
            imageBitmap.recycle()
            return result
        }
    }
}
