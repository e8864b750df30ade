/*
 * Binds a bottom navigation layout whose views are found once at construction and never updated
 * afterwards. The public constructor locates the views, the private one hands them to the base
 * class, and invalidateAll marks the binding dirty so the first executeBindings pass only clears
 * the flag. Only variable id 2 is accepted, and there are no observed fields, so nothing marks the
 * binding dirty again.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mitalix.paintbynumber.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.home.viewmodel.MainViewModel;

public class BottomNavGiftBinding extends BottomNavLayoutBinding {

    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        // Maps each layout view id to its slot in the array from mapBindings; slot 0 is left for
        // the tagged root layout.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.bottomNavigationView, 1);
        viewIdMap.put(R.id.container, 2);
        viewIdMap.put(R.id.gift, 3);
    }

    public long dirtyFlags = -1L;

    public BottomNavGiftBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at index 0 and the three ids in viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private BottomNavGiftBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (BottomNavigationView) bindings[1], (FrameLayout) bindings[2], (AppCompatImageView) bindings[3], (ConstraintLayout) bindings[0]);
        rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which replaces the initial -1, so hasPendingBindings stays
            // true only until the next executeBindings.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet;
        // Returns true only for id 2; any other id leaves the binding untouched. A non-null value
        // of another type fails the cast with ClassCastException.
        if (2 == variableId) {
            // The variable is accepted but not bound to any view.
            MainViewModel mainViewModel = (MainViewModel) variable;
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
