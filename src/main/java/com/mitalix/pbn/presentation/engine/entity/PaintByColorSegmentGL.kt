/*
 * Builds the per-vertex arrays of one flat-color segment: each triangle vertex gets a scaled
 * position, the segment's color and a size ratio in contentData, and a three-slot tap record in
 * vertexData.
 */
package com.mitalix.pbn.presentation.engine.entity

import android.graphics.PointF
import android.util.SizeF
import app.drawing.puzzle.segment.SegmentGeometry
import app.image.puzzle.PuzzleSegment
import app.util.AppUtils

class PaintByColorSegmentGL(segment: PuzzleSegment, segmentVisible: Boolean,
                            contentDataSize: Int, tapDataSize: Int)
    : SegmentGeometry(segment, segmentVisible, contentDataSize, tapDataSize)
{
    // Fill position, color and diagonal ratio of every vertex, plus its tap data
    override fun initBuffers(segment: PuzzleSegment, imageSize: SizeF,
                                contentDataSize: Int, tapDataSize: Int
    ) {
        segment.forEachTriangleVertex { pointIndex, point ->
           val normalizedPoint = PointF(point.x * 2 / imageSize.width, point.y * 2 / imageSize.height)
            // Scaling by 2 over the image size maps 0..width to 0..2, so x 250 in a 1000-wide
            // image stores 0.5.
            this.contentData[pointIndex * contentDataSize] = normalizedPoint.x
            this.contentData[pointIndex * contentDataSize + 1] = normalizedPoint.y
            this.contentData[pointIndex * contentDataSize + 2] = this.colors[0]
            this.contentData[pointIndex * contentDataSize + 3] = this.colors[1]
            this.contentData[pointIndex * contentDataSize + 4] = this.colors[2]
            // This value is the same for every vertex of the segment.
            this.contentData[pointIndex * contentDataSize + 5] = AppUtils.getDiagonal(segment.size) / AppUtils.getDiagonal(imageSize)
            this.vertexData[pointIndex * tapDataSize] = 0f
            this.vertexData[pointIndex * tapDataSize + 1] = 0f
            // Starting tap frame is -2 for an already colored segment and 0 otherwise.
            this.vertexData[pointIndex * tapDataSize + 2] =
                if (isColored) -2f else 0f
        }
    }
}
