/*
 * Binds the share screen to a ShareViewModel: the loading flag decides whether the action buttons
 * respond, and the image LiveData supplies a path that is loaded into the preview image.
 * setVariable, onFieldChange and invalidateAll set dirty bits, and executeBindings consumes them
 * and re-reads only the dirty sources. Two ClickListener callbacks route through handle by id: id
 * 1 copies the hashtag and id 2 shares the image.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mitalix.paintbynumber.R;
import com.mitalix.pbn.presentation.entity.UiImage;
import com.mitalix.pbn.presentation.viewmodel.ShareViewModel;

import app.ui.click.ClickListener;
import app.util.AppUtils;

public class ShareScreenBinding extends ShareScreenLayoutBinding implements ClickListener.ClickHandler {

    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Slots 6 to 14 are found by id; slots 0 to 5 are tagged views whose tags the constructor
        // clears.
        viewIdMap.put(R.id.guideline, 6);
        viewIdMap.put(R.id.card_image, 7);
        viewIdMap.put(R.id.watermark, 8);
        viewIdMap.put(R.id.btn_back, 9);
        viewIdMap.put(R.id.subtitle, 10);
        viewIdMap.put(R.id.title, 11);
        viewIdMap.put(R.id.textView2, 12);
        viewIdMap.put(R.id.instagram_text, 13);
        viewIdMap.put(R.id.textView4, 14);
    }

    @NonNull
    public final ImageView imageView;

    @Nullable
    public final View.OnClickListener secondaryClickListener;

    @Nullable
    public final View.OnClickListener primaryClickListener;

    /**
     * Bits: 0x1 loading, 0x2 image, 0x4 view model replaced, 0x8 full rebind. Masks 0xd and 0xe
     * both include 0x4 and 0x8.
     */
    public long dirtyFlags = -1L;

    public ShareScreenBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots, for indices 0 to 14.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, null, viewIdMap));
    }

    private ShareScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 covers registration 0 (isLoading) and 1 (imageLiveData).
        super(bindingComponent, root, 2, (FrameLayout) bindings[9], (CardView) bindings[7], (TextView) bindings[2], (FrameLayout) bindings[5], (Guideline) bindings[6], (TextView) bindings[13], (FrameLayout) bindings[4], (ConstraintLayout) bindings[0], (FrameLayout) bindings[3], (TextView) bindings[10], (TextView) bindings[12], (TextView) bindings[14], (TextView) bindings[11], (ImageView) bindings[8]);
        shareButton.setTag(null);
        instagramButton.setTag(null);
        imageView = (ImageView) bindings[1];
        imageView.setTag(null);
        copyButton.setTag(null);
        contentLayout.setTag(null);
        saveButton.setTag(null);
        setRootTag(root);
        // Listener ids must match the cases in handle: 1 copies the hashtag and 2 shares the
        // image.
        this.secondaryClickListener = new ClickListener(this, 2);
        this.primaryClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x8 attaches shareButton's listener, so this must run at least once; the
            // constructor calls it.
            dirtyFlags = 0x8L;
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
        if (2 == variableId) {
            // Bit 0x4 makes the next pass rebind both LiveData sources from the new model, or stop
            // observing them when the model is null.
            this.shareViewModel = (ShareViewModel) variable;
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(2);
            super.requestRebind();
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids follow executeBindings: 0 is isLoading and 1 is imageLiveData. Returning true
        // schedules a rebind.
        switch (localFieldId) {
            case 0:
                return onFieldChange0((MutableLiveData<Boolean>) object, fieldId);
            case 1:
                return onFieldChange1((MutableLiveData<UiImage>) object, fieldId);
        }
        return false;
    }

    private boolean onFieldChange0(MutableLiveData<Boolean> objobject, int fieldId) {
        // Only fieldId 0, the value a LiveData change reports, marks bit 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldChange1(MutableLiveData<UiImage> objobject, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags under the lock keeps any change that arrives mid-pass
            // for another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ShareViewModel viewModel = this.shareViewModel;
        boolean viewModelIsLoadingInverse = false;
        String viewModelImageLiveDataValuePath;

        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                LiveData<Boolean> viewModelIsLoading = viewModel != null ? viewModel.isLoading : null;
                updateLiveDataRegistration(0, viewModelIsLoading);
                // A missing model or a null value unboxes to false, so the inverse is true and the
                // buttons stay usable. Example: isLoading true gives false, which disables them
                // until loading ends.
                viewModelIsLoadingInverse = ViewDataBinding.safeUnbox(Boolean.valueOf(!ViewDataBinding.safeUnbox(viewModelIsLoading != null ? viewModelIsLoading.getValue() : null)));
            }
            if ((dirtyFlags & 0xeL) != 0) {
                LiveData<UiImage> viewModelImageLiveData = viewModel != null ? viewModel.imageLiveData : null;
                updateLiveDataRegistration(1, viewModelImageLiveData);
                UiImage viewModelImageLiveDataValue = viewModelImageLiveData != null ? viewModelImageLiveData.getValue() : null;
                // A null image or a missing model gives a null path.
                viewModelImageLiveDataValuePath = viewModelImageLiveDataValue != null ? viewModelImageLiveDataValue.getPath() : null;
            } else {
                viewModelImageLiveDataValuePath = null;
            }
        } else {
            viewModelImageLiveDataValuePath = null;
        }

        if ((dirtyFlags & 0x8L) != 0) {
            // shareButton gets the primary listener, id 1, so a tap calls copyHashtag.
            this.shareButton.setOnClickListener(primaryClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Buttons only react while the view model is not loading.
            ViewBindingAdapter.setOnClick(this.instagramButton, secondaryClickListener, viewModelIsLoadingInverse);
            this.copyButton.setClickable(viewModelIsLoadingInverse);
            this.saveButton.setClickable(viewModelIsLoadingInverse);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Called with a null path as well; the third argument is always null here.
            AppUtils.loadImage(this.imageView, viewModelImageLiveDataValuePath, null);
        }
    }

    @Override
    public final void handle(int _internalCallbackNotifyClick1, View callbackArg_0) {
        // Any other id is ignored, and a null model turns either click into a no-op.
        switch(_internalCallbackNotifyClick1) {
        case 1: {
            ShareViewModel viewModel = this.shareViewModel;
            if (viewModel != null) {
                viewModel.copyHashtag();
            }
            break;
        }
        case 2: {
            ShareViewModel viewModel1 = this.shareViewModel;
            if (viewModel1 != null) {
                viewModel1.shareImage();
            }
            break;
        }
        }
    }
}
