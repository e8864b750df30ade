/*
 * Abstract base for the share screen binding. It stores a few of the given views as public fields
 * and holds the bindable share view model. Each field takes the parameter it is assigned from,
 * which is not always the one with the matching name: for example, shareButton holds the view
 * passed as copy, and saveButton holds the view passed as shareButton.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mitalix.pbn.presentation.viewmodel.ShareViewModel;

public abstract class ShareScreenLayoutBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout copyButton;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FrameLayout saveButton;

    /**
     * Assigned by the subclass's setVariable and null until then; executeBindings and handle read
     * it afresh each time.
     */
    @Bindable
    public ShareViewModel shareViewModel;

    @NonNull
    public final FrameLayout backButton;

    @NonNull
    public final TextView shareButton;

    @NonNull
    public final FrameLayout instagramButton;

    /**
     * Views arrive by position from the subclass casts, so this parameter order must match them.
     */
    public ShareScreenLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout btnBack, CardView cardImage, TextView copy, FrameLayout image, Guideline guideline, TextView instagramText, FrameLayout save, ConstraintLayout share, FrameLayout shareButton, TextView subtitle, TextView textView2, TextView textView4, TextView title, ImageView watermark) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = btnBack;
        this.shareButton = copy;
        this.instagramButton = image;
        this.copyButton = save;
        this.contentLayout = share;
        this.saveButton = shareButton;
    }
}
