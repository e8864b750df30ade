// Stand-in for the over-scroll library's HorizontalOverScrollBounceEffectDecorator
// (me.everything:overscroll-decor-android, not served here; minified as q.a.a.a.a.a in
// PaintActivity): a drag past either end of the list shifts it by a third of the drag, and it
// springs back on release.
package me.everything.android.ui.overscroll;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

public class HorizontalOverScrollBounceEffectDecorator implements View.OnTouchListener {

    private static final float DRAG_RATIO = 3f;
    private static final long BOUNCE_BACK_MS = 200L;

    private final RecyclerViewOverScrollDecorAdapter adapter;
    private float lastX = Float.NaN;

    @SuppressLint("ClickableViewAccessibility")
    public HorizontalOverScrollBounceEffectDecorator(RecyclerViewOverScrollDecorAdapter adapter) {
        this.adapter = adapter;
        adapter.getView().setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(lastX)) {
                    lastX = event.getX();
                    return false;
                }
                float dx = event.getX() - lastX;
                lastX = event.getX();
                float translation = v.getTranslationX();
                boolean overStart = translation > 0f || (dx > 0f && adapter.isInAbsoluteStart());
                boolean overEnd = translation < 0f || (dx < 0f && adapter.isInAbsoluteEnd());
                if (overStart || overEnd) {
                    float next = translation + dx / DRAG_RATIO;
                    // The list never crosses back over its rest position while over-scrolled.
                    if ((overStart && next < 0f) || (overEnd && next > 0f)) next = 0f;
                    v.setTranslationX(next);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastX = Float.NaN;
                if (v.getTranslationX() != 0f) {
                    v.animate().translationX(0f).setDuration(BOUNCE_BACK_MS).start();
                    return true;
                }
                return false;
            default:
                lastX = event.getX();
                return false;
        }
    }
}
