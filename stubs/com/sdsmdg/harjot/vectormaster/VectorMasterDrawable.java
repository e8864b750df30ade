// Stand-in for VectorMaster's VectorMasterDrawable (com.sdsmdg.harjot:vectormaster, not served here):
// reads a <vector> resource's named paths and draws them, with only the members the app calls.
package com.sdsmdg.harjot.vectormaster;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.sdsmdg.harjot.vectormaster.models.PathModel;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class VectorMasterDrawable extends Drawable {

    private final List<PathModel> paths = new ArrayList<>();
    private float viewportWidth = 24f;
    private float viewportHeight = 24f;
    private int intrinsicWidth = -1;
    private int intrinsicHeight = -1;

    public VectorMasterDrawable(Context context, int resID) {
        float density = context.getResources().getDisplayMetrics().density;
        try (XmlResourceParser parser = context.getResources().getXml(resID)) {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if ("vector".equals(parser.getName())) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String name = parser.getAttributeName(i);
                            String value = parser.getAttributeValue(i);
                            if ("viewportWidth".equals(name)) viewportWidth = Float.parseFloat(value);
                            else if ("viewportHeight".equals(name)) viewportHeight = Float.parseFloat(value);
                            else if ("width".equals(name)) intrinsicWidth = (int) (PathModel.number(value) * density);
                            else if ("height".equals(name)) intrinsicHeight = (int) (PathModel.number(value) * density);
                        }
                    } else if ("path".equals(parser.getName())) {
                        // Every path tag is read, including those inside group tags. Groups and
                        // clip-paths are not modelled, so the transforms and clipping that
                        // VectorMaster applies are lost here.
                        paths.add(PathModel.fromXml(parser));
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Can't read vector resource " + resID, e);
        }
    }

    public PathModel getPathModelByName(String name) {
        for (PathModel model : paths) {
            if (name.equals(model.getName())) return model;
        }
        return null;
    }

    public void update() {
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / viewportWidth, bounds.height() / viewportHeight);
        for (PathModel model : paths) {
            model.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
