// Stand-in for the over-scroll library's RecyclerViewOverScrollDecorAdapter
// (me.everything:overscroll-decor-android, not served here; minified as q.a.a.a.a.e.b in
// PaintActivity): tells the decorator whether a horizontal list is at either end.
package me.everything.android.ui.overscroll.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewOverScrollDecorAdapter {

    private final RecyclerView recyclerView;

    public RecyclerViewOverScrollDecorAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public View getView() {
        return recyclerView;
    }

    public boolean isInAbsoluteStart() {
        return !recyclerView.canScrollHorizontally(-1);
    }

    public boolean isInAbsoluteEnd() {
        return !recyclerView.canScrollHorizontally(1);
    }
}
