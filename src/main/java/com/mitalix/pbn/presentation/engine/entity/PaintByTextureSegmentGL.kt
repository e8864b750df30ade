/*
 * Builds the per-vertex arrays of one segment drawn in texture mode: three content slots per
 * vertex (scaled position, size ratio) and three tap slots. These match the offsets
 * PaintByTexturePuzzleGL gives aPosition, aDiagonalRatio, aTapPoint and aTapFrame.
 */
package com.mitalix.pbn.presentation.engine.entity

import android.graphics.PointF
import android.util.SizeF
import app.drawing.puzzle.segment.SegmentGeometry
import app.image.puzzle.PuzzleSegment
import app.util.AppUtils

class PaintByTextureSegmentGL(segment: PuzzleSegment, segmentVisible: Boolean,
                              contentDataSize: Int, tapDataSize: Int)
    : SegmentGeometry(segment, segmentVisible, contentDataSize, tapDataSize)
{
    // Fill position and diagonal ratio of every vertex, plus its tap data
    override fun initBuffers(segment: PuzzleSegment, imageSize: SizeF,
                                contentDataSize: Int, tapDataSize: Int)
    {
        segment.forEachTriangleVertex { index, vertexPoint ->
            val normalizedPoint = PointF(vertexPoint.x * 2 / imageSize.width, vertexPoint.y * 2 / imageSize.height)

            // Positions span 0..2 across the image, so y 300 in a 600-high image stores 1.0.
            this.contentData[index * contentDataSize] = normalizedPoint.x
            this.contentData[index * contentDataSize + 1] = normalizedPoint.y
            this.contentData[index * contentDataSize + 2] = AppUtils.getDiagonal(segment.size) / AppUtils.getDiagonal(imageSize)
            this.vertexData[index * tapDataSize] = 0f
            // The tap point starts at the origin. The white check comes first, so a white segment
            // gets -4 even when it is already colored.
            this.vertexData[index * tapDataSize + 1] = 0f
            // White segments get their own tap frame
            this.vertexData[index * tapDataSize + 2] = if (AppUtils.isWhite(this.colors))
                -4f
            else (if (isColored) -2f else 0f)
        }
    }
}
