/*
 * Abstract base for the bottom navigation binding that keeps just the content frame and root
 * layout as public fields; the navigation view and gift image reach the constructor but are not
 * stored.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class BottomNavLayoutBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final ConstraintLayout rootLayout;

    public BottomNavLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, BottomNavigationView bottomNavigationView, FrameLayout contentFrame, AppCompatImageView gift, ConstraintLayout rootLayout) {
        // ViewDataBinding sizes its observer slots from the local field count; the gift subclass
        // passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.contentFrame = contentFrame;
        this.rootLayout = rootLayout;
    }
}
