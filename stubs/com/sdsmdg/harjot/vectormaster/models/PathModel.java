// Stand-in for VectorMaster's PathModel (com.sdsmdg.harjot:vectormaster, not served here): one named
// path of a VectorMasterDrawable, with only the members the app calls.
package com.sdsmdg.harjot.vectormaster.models;

import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import androidx.core.graphics.PathParser;

public class PathModel {

    private String name;
    private Path originalPath = new Path();
    private Path trimmedPath = new Path();
    private int fillColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;
    private float strokeWidth = 0f;
    private float trimPathStart = 0f;
    private float trimPathEnd = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static PathModel fromXml(XmlResourceParser parser) {
        PathModel model = new PathModel();
        // Only these seven attributes are read. VectorMaster's PathModel also honours fillAlpha,
        // strokeAlpha, strokeLineCap, strokeLineJoin, fillType and trimPathOffset, which are
        // ignored here.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attr = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if ("name".equals(attr)) model.name = value;
            else if ("pathData".equals(attr)) model.originalPath = PathParser.createPathFromPathData(value);
            else if ("fillColor".equals(attr)) model.fillColor = Color.parseColor(value);
            else if ("strokeColor".equals(attr)) model.strokeColor = Color.parseColor(value);
            else if ("strokeWidth".equals(attr)) model.strokeWidth = number(value);
            else if ("trimPathStart".equals(attr)) model.trimPathStart = number(value);
            else if ("trimPathEnd".equals(attr)) model.trimPathEnd = number(value);
        }
        model.updatePaint();
        return model;
    }

    public static float number(String value) {
        return Float.parseFloat(value.replaceAll("[^0-9.\\-]", ""));
    }

    public String getName() {
        return name;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public float getTrimPathEnd() {
        return trimPathEnd;
    }

    /**
     * VectorMaster retrims the path in this setter; here the new end shows only after
     * updatePaint() rebuilds trimmedPath.
     */
    public void setTrimPathEnd(float trimPathEnd) {
        this.trimPathEnd = trimPathEnd;
    }

    /** Applies the colours and the trim set since the last call. */
    public void updatePaint() {
        trimmedPath = new Path();
        PathMeasure measure = new PathMeasure(originalPath, false);
        float length = measure.getLength();
        if (trimPathStart == 0f && trimPathEnd == 1f) {
            trimmedPath.addPath(originalPath);
        } else {
            measure.getSegment(trimPathStart * length, trimPathEnd * length, trimmedPath, true);
        }
    }

    public void draw(Canvas canvas) {
        if (fillColor != Color.TRANSPARENT) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawPath(trimmedPath, paint);
        }
        if (strokeColor != Color.TRANSPARENT && strokeWidth > 0f) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawPath(trimmedPath, paint);
        }
    }
}
