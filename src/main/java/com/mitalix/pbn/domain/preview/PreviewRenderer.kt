/*
 * Base for renderers that produce a preview file for a puzzle. Subclasses implement render, and
 * the helpers trace segment outlines into a Path and write a bitmap out as a JPEG.
 */
package com.mitalix.pbn.domain.preview

import android.graphics.Bitmap
import android.graphics.Path
import android.util.SizeF
import app.db.image.ImageDb
import app.image.puzzle.Puzzle
import app.image.puzzle.PuzzleSegment
import io.reactivex.SingleEmitter
import java.io.File
import java.io.FileOutputStream

abstract class PreviewRenderer {

    abstract fun render(filesDir: File, image: ImageDb, puzzle: Puzzle, singleEmitter: SingleEmitter<String>?): File?

    fun addSegmentContourToPath(segment: PuzzleSegment, path: Path, puzzleSize: SizeF) {
        var firstX = 0f
        var firstY = 0f
        // Outline points are centred on the origin, so half the size is added; with width 200, x =
        // -100 maps to 0.
        val halfWidth = puzzleSize.width / 2f
        val halfHeight = puzzleSize.height / 2f

        segment.forEachOutline { index, pos ->
            if (index == 0) {
                firstX = pos.x + halfWidth
                firstY = pos.y + halfHeight
                path.moveTo(firstX, firstY)
            } else {
                path.lineTo(pos.x + halfWidth, pos.y + halfHeight)
            }
        }
        // Joins the last point back to the first outline point to close the contour.
        path.lineTo(firstX, firstY)
    }

    fun saveBitmap(bitmap: Bitmap, imagesFolder: File, imageId: String): File {
        val imageFolder = File(imagesFolder, "images/$imageId")
        if (!imageFolder.exists()) {
            imageFolder.mkdirs()
        }
        // Earlier previews are deleted so the folder keeps only the file written below, whose
        // timestamp name differs each time.
        imageFolder.listFiles()?.forEach { file ->
            if (file.name.matches(Regex("preview_\\d+\\.jpeg"))) {
                file.delete()
            }
        }

        val file = File(imageFolder, "preview_${System.currentTimeMillis()}.jpeg")
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
        }
        return file
    }
}
