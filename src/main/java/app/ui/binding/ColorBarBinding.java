/*
 * Binds one ItemColorBarView to a DayModel and passes clicks on it to a PaintViewModel.
 * setVariable stores the view model or day model and sets a dirty bit. executeBindings then clears
 * the bits and applies only the parts they cover. handle runs on click through a ClickListener
 * with id 1. The view model matters only at click time, so it is read there and never pushed into
 * the view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.calendar.list.DayModel;
import app.ui.click.ClickListener;

import com.mitalix.pbn.presentation.view.ItemColorBarView;
import com.mitalix.pbn.presentation.viewmodel.PaintViewModel;

public class ColorBarBinding extends ColorBarLayoutBinding implements ClickListener.ClickHandler {

    // views
    @NonNull
    public final ItemColorBarView colorBarView;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener selectColorListener;

    public ColorBarBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 sizes the bindings array to a single slot; index 0 holds the color bar view cast
        // in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private ColorBarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are registered, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
        );
        this.colorBarView = (ItemColorBarView) bindings[0];
        this.colorBarView.setTag(null);
        setRootTag(root);
        // listeners
        selectColorListener = new ClickListener(this, 1);
        // Sets only the initial bit 0x4, so the first executeBindings attaches the click listener
        // and binds the color.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Id 2 stores the view model under bit 0x1, and id 1 stores the day model under bit
            // 0x2. Any other id returns false, telling the caller the variable does not belong to
            // this binding.
            if (2 == variableId) {
                this.mViewModel = (PaintViewModel) variable;
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                notifyPropertyChanged(2);
                super.requestRebind();
        }
        else if (1 == variableId) {
                this.mDayModel = (DayModel) variable;
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                notifyPropertyChanged(1);
                super.requestRebind();
        }
        else {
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
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives during binding
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DayModel color = mDayModel;
        if ((dirtyFlags & 0x4L) != 0) {

            this.colorBarView.setOnClickListener(selectColorListener);
        }
        // 0x6 is the day model bit plus the initial bit, so a change to the view model alone (0x1)
        // leaves the view untouched.
        if ((dirtyFlags & 0x6L) != 0) {

            this.colorBarView.bind(color);
        }
    }

    @Override
    public final void handle(int localFieldId, android.view.View view) {
        // Both fields are read at click time, so the latest setVariable values apply; with no view
        // model set, the click does nothing.
        PaintViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // color
        DayModel color = mDayModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.selectColor(color);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): color
        flag 2 (0x4L): null
    flag mapping end*/
}
