/*
 * Base binding for a layout whose bound variables are a PaintViewModel and a DayModel. The two
 * public fields hold their current values. A concrete subclass passes the binding component, the
 * root view and its count of observed local fields up to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.calendar.list.DayModel;

import com.mitalix.pbn.presentation.viewmodel.PaintViewModel;

/**
 * Holds the view model and day model shared by bindings of this layout. Subclasses supply the
 * local field count.
 */
public abstract class ColorBarLayoutBinding extends ViewDataBinding {

    // variables
    @Bindable
    public PaintViewModel mViewModel;
    @Bindable
    public DayModel mDayModel;


    public ColorBarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
            ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
