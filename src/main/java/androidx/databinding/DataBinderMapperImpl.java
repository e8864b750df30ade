/*
 * Links data-bound layouts to their binding classes. getLayoutId turns a root view's tag, for
 * example "layout/activity_paint_0", into a layout id, and getDataBinder builds the binding for
 * that id. convertBrIdToString names binding variables by their id. Only single-root layouts are
 * handled, because the overload that takes several views always returns null.
 */
package androidx.databinding;

import android.view.View;
import app.ui.binding.BottomNavGiftBinding;
import app.ui.binding.ColorBarBinding;
import app.ui.binding.PaintScreenBinding;
import app.ui.binding.ShareScreenBinding;
import com.mitalix.paintbynumber.R;

/**
 * What the data-binding compiler would generate: maps each data-bound layout to its hand-written
 * binding class (variable ids: 1 = item, 2 = view model).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The class names differ from the layout names: activity_main binds to
        // BottomNavGiftBinding and item_colors_panel to ColorBarBinding. Any other layout id gives
        // null.
        if (layoutId == R.layout.activity_main) return new BottomNavGiftBinding(component, view);
        if (layoutId == R.layout.activity_paint) return new PaintScreenBinding(component, view);
        if (layoutId == R.layout.activity_share) return new ShareScreenBinding(component, view);
        if (layoutId == R.layout.item_colors_panel) return new ColorBarBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null or unknown tag gives 0, which is never a valid resource id.
        if (tag == null) return 0;
        switch (tag) {
            case "layout/activity_main_0": return R.layout.activity_main;
            case "layout/activity_paint_0": return R.layout.activity_paint;
            case "layout/activity_share_0": return R.layout.activity_share;
            case "layout/item_colors_panel_0": return R.layout.item_colors_panel;
            default: return 0;
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        // Any id other than 1 or 2 gives null.
        return id == 1 ? "item" : id == 2 ? "viewModel" : null;
    }
}
