/*
 * Binds a share screen layout to a ShareViewModel: an image loaded from the model's image path,
 * and buttons whose clickability follows its loading state. setVariable stores the view model.
 * executeBindings reads its isLoading and imageLiveData, registers them as observed fields 0 and
 * 1, and updates only the views whose dirty bits are set. Later LiveData changes return through
 * onFieldChange, which sets the matching bit. Clicks go through two ClickListener instances to
 * handle, which calls copyHashtag for id 1 or shareImage for id 2.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.AppUtils;
import app.ui.click.ClickListener;

import com.mitalix.paintbynumber.R;
import com.mitalix.pbn.presentation.entity.UiImage;
import com.mitalix.pbn.presentation.viewmodel.ShareViewModel;

public class ShareViewBinding extends ShareScreenLayoutBinding implements ClickListener.ClickHandler {

    /**
     * Maps views that have a layout id but no binding expression to their slot in the bindings
     * array. Slots 0–5 hold tagged views and slots 6–14 come from this table, which gives the 15
     * slots requested below.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 6);
        sViewsWithIds.put(R.id.card_image, 7);
        sViewsWithIds.put(R.id.watermark, 8);
        sViewsWithIds.put(R.id.btn_back, 9);
        sViewsWithIds.put(R.id.title, 10);
        sViewsWithIds.put(R.id.subtitle, 11);
        sViewsWithIds.put(R.id.textView2, 12);
        sViewsWithIds.put(R.id.instagram_text, 13);
        sViewsWithIds.put(R.id.textView4, 14);
    }

    // views
    @NonNull
    public final android.widget.ImageView imageView;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener shareImageListener;
    @Nullable
    public final android.view.View.OnClickListener copyHashtagListener;

    public ShareViewBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }

    private ShareViewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed fields: the isLoading and imageLiveData LiveData
        // objects.
        super(bindingComponent, root, 2
                , (android.widget.FrameLayout) bindings[9]
                , (androidx.cardview.widget.CardView) bindings[7]
                , (android.widget.TextView) bindings[2]
                , (android.widget.FrameLayout) bindings[5]
                , (androidx.constraintlayout.widget.Guideline) bindings[6]
                , (android.widget.TextView) bindings[13]
                , (android.widget.FrameLayout) bindings[4]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.FrameLayout) bindings[3]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[10]
                , (android.widget.ImageView) bindings[8]
        );
        // The tags on these views only located them during mapBindings, so they are cleared once
        // the fields hold the views.
        this.shareButton.setTag(null);
        this.instagramButton.setTag(null);
        this.imageView = (android.widget.ImageView) bindings[1];
        this.imageView.setTag(null);
        this.copyButton.setTag(null);
        this.contentLayout.setTag(null);
        this.saveButton.setTag(null);
        setRootTag(root);
        // listeners
        shareImageListener = new ClickListener(this, 2);
        copyHashtagListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the initial bit 0x8 is set. The 0xd and 0xe masks in executeBindings both
                // include it, so a full invalidation re-reads both LiveData fields.
                mDirtyFlags = 0x8L;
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
            // Only id 2 is accepted. It sets bit 0x4, which both masks include, so a new view
            // model re-registers both observers and refreshes every dependent view.
            if (2 == variableId) {
                this.shareViewModel = (ShareViewModel) variable;
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                notifyPropertyChanged(2);
                super.requestRebind();
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateLiveDataRegistration: 0 for isLoading and 1 for
        // imageLiveData. Returning true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeShareViewModelIsLoading((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeShareViewModelImageLiveData((MutableLiveData<UiImage>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShareViewModelIsLoading(MutableLiveData<java.lang.Boolean> ShareViewModelIsLoading, int fieldId) {
        // fieldId 0 is the whole-object change a LiveData reports. The bit makes the next pass
        // re-read isLoading and reset button clickability.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShareViewModelImageLiveData(MutableLiveData<UiImage> ShareViewModelImageLiveData, int fieldId) {
        // Bit 0x2 is in mask 0xe but not in 0xd, so an image change reloads only the picture and
        // skips the button state.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String shareViewModelImageLiveDataGetValuePath = null;
        ShareViewModel shareViewModel = this.shareViewModel;
        LiveData<java.lang.Boolean> shareViewModelIsLoading = null;
        boolean shareViewModelIsLoadingBoolean = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShareViewModelIsLoadingGetValue2 = false;
        LiveData<UiImage> shareViewModelImageLiveData = null;
        UiImage shareViewModelImageLiveDataGetValue = null;

        // 0xf matches any of the four bits, so the reads below are skipped only when nothing is
        // dirty.
        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd is the isLoading bit 0x1, the view model bit 0x4 and the initial bit 0x8.
                if ((dirtyFlags & 0xdL) != 0) {

                        if (shareViewModel != null) {
                            // read shareViewModel.isLoading
                            shareViewModelIsLoading = shareViewModel.isLoading;
                        }
                        // Registering a null LiveData drops the previous observer, so a cleared
                        // view model's old LiveData no longer triggers rebinds.
                        updateLiveDataRegistration(0, shareViewModelIsLoading);

                        // read androidx.databinding.ViewDataBinding.safeUnbox(shareViewModel.isLoading.getValue())
                        shareViewModelIsLoadingBoolean = ViewDataBinding.safeUnbox(shareViewModelIsLoading != null ? shareViewModelIsLoading.getValue() : null);
                        // read !androidx.databinding.ViewDataBinding.safeUnbox(shareViewModel.isLoading.getValue())
                        androidxDatabindingViewDataBindingSafeUnboxShareViewModelIsLoadingGetValue2 = !shareViewModelIsLoadingBoolean;
                }
                // 0xe is the image bit 0x2, the view model bit 0x4 and the initial bit 0x8.
                if ((dirtyFlags & 0xeL) != 0) {


                        if (shareViewModel != null) {
                            // read shareViewModel.imageLiveData
                            shareViewModelImageLiveData = shareViewModel.imageLiveData;
                        }
                        updateLiveDataRegistration(1, shareViewModelImageLiveData);


                        if (shareViewModelImageLiveData != null) {
                            // read shareViewModel.imageLiveData.getValue()
                            shareViewModelImageLiveDataGetValue = shareViewModelImageLiveData.getValue();
                        }


                        // The path stays null when the view model, its LiveData or the current
                        // image is null, and it is still passed to loadImage below.
                        if (shareViewModelImageLiveDataGetValue != null) {
                            // read shareViewModel.imageLiveData.getValue().path
                            shareViewModelImageLiveDataGetValuePath = shareViewModelImageLiveDataGetValue.getPath();
                        }
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // This runs only on the initial pass, because the listener field never changes after
            // construction.
            this.shareButton.setOnClickListener(copyHashtagListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Example: isLoading true makes the flag false, so the instagram, copy and save
            // buttons become unclickable; false or null makes all three clickable. Only
            // instagramButton also gets a listener here.
            ViewBindingAdapter.setOnClick(this.instagramButton, this.shareImageListener, androidxDatabindingViewDataBindingSafeUnboxShareViewModelIsLoadingGetValue2);
            this.copyButton.setClickable(androidxDatabindingViewDataBindingSafeUnboxShareViewModelIsLoadingGetValue2);
            this.saveButton.setClickable(androidxDatabindingViewDataBindingSafeUnboxShareViewModelIsLoadingGetValue2);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            AppUtils.loadImage(this.imageView, shareViewModelImageLiveDataGetValuePath, null);
        }
    }

    @Override
    public final void handle(int localFieldId, android.view.View view) {
        // Each case reads the view model at click time and skips the call when it is null.
        switch(localFieldId) {
            case 1: {
                ShareViewModel shareViewModel = this.shareViewModel;
                // shareViewModel != null
                boolean shareViewModelJavaLangObjectNull = false;



                shareViewModelJavaLangObjectNull = (shareViewModel) != (null);
                if (shareViewModelJavaLangObjectNull) {



                    shareViewModel.copyHashtag();
                }
                break;
            }
            case 2: {
                ShareViewModel shareViewModel = this.shareViewModel;
                // shareViewModel != null
                boolean shareViewModelJavaLangObjectNull = false;



                shareViewModelJavaLangObjectNull = (shareViewModel) != (null);
                if (shareViewModelJavaLangObjectNull) {



                    shareViewModel.shareImage();
                }
                break;
            }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shareViewModel.isLoading
        flag 1 (0x2L): shareViewModel.imageLiveData
        flag 2 (0x4L): shareViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
