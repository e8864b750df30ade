/*
 * Binds the paint screen to a PaintViewModel: five LiveData values drive the error view, the
 * loading panel's visibility, a text view, the puzzle shown by the PaintEngine and the selected
 * number used to recolour shapes. Each source owns one bit in dirtyFlags. setVariable,
 * onFieldChange and invalidateAll set bits, and executeBindings takes and clears them under the
 * lock, re-reads only the dirty sources and pushes their values into the views. The hints overlay
 * gets a ClickListener whose callback, handle, either emits a purchase event or marks hints as
 * unavailable.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.mitalix.paintbynumber.R;
import com.mitalix.pbn.presentation.engine.PaintEngine;
import com.mitalix.pbn.presentation.engine.entity.PuzzleGL;
import com.mitalix.pbn.presentation.error.ErrorStateView;
import com.mitalix.pbn.presentation.view.BannerPlaceholderView;
import com.mitalix.pbn.presentation.view.HintsOfferAnimationView;
import com.mitalix.pbn.presentation.view.HintsOfferView;
import com.mitalix.pbn.presentation.viewmodel.PaintViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.error.dialog.ErrorDescription;
import app.ui.click.ClickListener;
import app.util.AppUtils;

public class PaintScreenBinding extends PaintScreenLayoutBinding implements ClickListener.ClickHandler {

    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        // Slots 6 to 21 are found by id; slots 0 to 5 are the tagged views (root, engine, error,
        // loading panel, overlay, text) whose tags the constructor clears.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tv_fps, 6);
        viewIdMap.put(R.id.panel_background, 7);
        viewIdMap.put(R.id.rv, 8);
        viewIdMap.put(R.id.btn_back, 9);
        viewIdMap.put(R.id.debug, 10);
        viewIdMap.put(R.id.tin_paint, 11);
        viewIdMap.put(R.id.tin_badge, 12);
        viewIdMap.put(R.id.progress_bar, 13);
        viewIdMap.put(R.id.container_banner, 14);
        viewIdMap.put(R.id.banner_placeholder, 15);
        viewIdMap.put(R.id.img_hint_value_background, 16);
        viewIdMap.put(R.id.btn_zoom_out, 17);
        viewIdMap.put(R.id.btn_hints_offer, 18);
        viewIdMap.put(R.id.hints_offer_animation_view, 19);
        viewIdMap.put(R.id.zoom_point_2, 20);
        viewIdMap.put(R.id.zoom_point_1, 21);
    }

    @NonNull
    public final ConstraintLayout rootLayout;

    @Nullable
    public final View.OnClickListener closeClickListener;

    /**
     * Bit layout: 0x1 loading, 0x2 hint text, 0x4 selected colour, 0x8 puzzle, 0x10 error, 0x20
     * view model replaced, 0x40 full rebind. Every mask in executeBindings includes 0x20 and 0x40,
     * so either of these refreshes everything.
     */
    public long dirtyFlags = -1L;

    public PaintScreenBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 22 slots, one more than the highest index, 21, in viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, null, viewIdMap));
    }

    private PaintScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 5 as the local field count, matching the LiveData registration ids 0 to 4 used in
        // executeBindings.
        super(bindingComponent, root, 5, (BannerPlaceholderView) bindings[15], (FloatingActionButton) bindings[9], (FrameLayout) bindings[4], (HintsOfferView) bindings[18], (FloatingActionButton) bindings[17], (FrameLayout) bindings[14], (Button) bindings[10], (ErrorStateView) bindings[2], (FrameLayout) bindings[3], (TextView) bindings[5], (HintsOfferAnimationView) bindings[19], (ImageView) bindings[16], (PaintEngine) bindings[1], (ImageView) bindings[7], (ProgressBar) bindings[13], (RecyclerView) bindings[8], (TextView) bindings[12], (ImageView) bindings[11], (TextView) bindings[6], (View) bindings[21], (View) bindings[20]);
        // Clears the tags that mapBindings used to find these views.
        this.hintsOverlay.setTag(null);
        this.errorState.setTag(null);
        this.loadingPanel.setTag(null);
        this.fpsText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.paintEngine.setTag(null);
        setRootTag(root);
        // Callback id 1; handle does not check the id because this is the only listener created
        // here.
        this.closeClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only 0x40, which every mask in executeBindings contains. The next pass
            // therefore re-reads all sources and also attaches the overlay click listener, which
            // is done nowhere else.
            dirtyFlags = 0x40L;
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
            // The model, possibly null, is stored first. Bit 0x20 then makes executeBindings
            // re-read every LiveData from it and move the registrations to the new sources.
            this.viewModel = (PaintViewModel) variable;
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            // Notifies observers of property id 2, the same id this method accepts for the view
            // model.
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
        // Ids match the registrations in executeBindings: 0 loading, 1 hint text, 2 selected
        // colour, 3 puzzle, 4 error. Returning true tells the base class to schedule a rebind.
        switch (localFieldId) {
            case 2:
                return onFieldChange2((MutableLiveData<Integer>) object, fieldId);
            case 3:
                return onFieldChange3((MutableLiveData<PuzzleGL>) object, fieldId);
            case 4:
                return onFieldChange4((MutableLiveData<ErrorDescription>) object, fieldId);
            case 0:
                return onFieldChange0((MutableLiveData<Boolean>) object, fieldId);
            case 1:
                return onFieldChange1((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    private boolean onFieldChange0(MutableLiveData<Boolean> objobject, int fieldId) {
        // fieldId 0 is what a LiveData change reports; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldChange1(MutableLiveData<String> objobject, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldChange2(MutableLiveData<Integer> objobject, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldChange3(MutableLiveData<PuzzleGL> objobject, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldChange4(MutableLiveData<ErrorDescription> objobject, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copies and clears the flags under the lock, so a change that arrives during this pass
        // sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PaintViewModel viewModel = this.viewModel;
        String viewModelHintTextGetValue;
        PuzzleGL viewModelPuzzleGetValue;
        ErrorDescription viewModelErrorGetValue;
        int viewModelSelectedNumber;
        int viewModelLoadingViewVISIBLEViewGONE;

        // 0x7f covers bits 0x1 to 0x40. When none of them is set, every value falls back to null
        // or 0, and the view updates below are skipped by their own masks.
        if ((dirtyFlags & 0x7fL) != 0) {
            // 0x61 is loading plus view model plus full rebind. Example: a loading change alone
            // gives dirtyFlags 0x1, which matches 0x61 but not 0x62, so only the loading panel is
            // touched.
            long loadingFlags = dirtyFlags & 0x61L;
            if (loadingFlags != 0) {
                LiveData<Boolean> viewModelLoading = viewModel != null ? viewModel.loading : null;
                // Registers the current source under id 0, so a later change comes back as
                // onFieldChange with id 0. With no view model it passes null and stops observing.
                updateLiveDataRegistration(0, viewModelLoading);
                // safeUnbox turns a missing model or a null value into false, so the panel is
                // hidden (GONE) rather than shown.
                boolean viewModelLoadingGetValue = ViewDataBinding.safeUnbox(viewModelLoading != null ? viewModelLoading.getValue() : null);
                if (loadingFlags != 0) {
                    dirtyFlags |= viewModelLoadingGetValue ? 0x100L : 0x80L;
                }
                viewModelLoadingViewVISIBLEViewGONE = viewModelLoadingGetValue ? View.VISIBLE : View.GONE;
            } else {
                viewModelLoadingViewVISIBLEViewGONE = 0;
            }
            if ((dirtyFlags & 0x62L) != 0) {
                LiveData<String> viewModelHintText = viewModel != null ? viewModel.hintText : null;
                updateLiveDataRegistration(1, viewModelHintText);
                viewModelHintTextGetValue = viewModelHintText != null ? viewModelHintText.getValue() : null;
            } else {
                viewModelHintTextGetValue = null;
            }
            if ((dirtyFlags & 0x64L) != 0) {
                LiveData<Integer> viewModelSelectedColor = viewModel != null ? viewModel.selectedColor : null;
                updateLiveDataRegistration(2, viewModelSelectedColor);
                // A missing model or a null colour becomes 0 through safeUnbox.
                viewModelSelectedNumber = ViewDataBinding.safeUnbox(viewModelSelectedColor != null ? viewModelSelectedColor.getValue() : null);
            } else {
                viewModelSelectedNumber = 0;
            }
            if ((dirtyFlags & 0x68L) != 0) {
                LiveData<PuzzleGL> viewModelPuzzle = viewModel != null ? viewModel.puzzle : null;
                updateLiveDataRegistration(3, viewModelPuzzle);
                viewModelPuzzleGetValue = viewModelPuzzle != null ? viewModelPuzzle.getValue() : null;
            } else {
                viewModelPuzzleGetValue = null;
            }
            if ((dirtyFlags & 0x70L) != 0) {
                LiveData<ErrorDescription> viewModelError = viewModel != null ? viewModel.error : null;
                updateLiveDataRegistration(4, viewModelError);
                viewModelErrorGetValue = viewModelError != null ? viewModelError.getValue() : null;
            } else {
                viewModelErrorGetValue = null;
            }
        } else {
            viewModelSelectedNumber = 0;
            viewModelHintTextGetValue = null;
            viewModelPuzzleGetValue = null;
            viewModelLoadingViewVISIBLEViewGONE = 0;
            viewModelErrorGetValue = null;
        }

        // Only a full rebind sets the listener; replacing the view model does not need to, since
        // handle reads this.viewModel at click time.
        if ((dirtyFlags & 0x40L) != 0) {
            this.hintsOverlay.setOnClickListener(closeClickListener);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // The value is passed on even when it is null, so a cleared error reaches setState as
            // null.
            this.errorState.setState(viewModelErrorGetValue);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.loadingPanel.setVisibility(viewModelLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // The hint text is written into fpsText, and null is handed to the adapter as it is.
            TextViewBindingAdapter.setText(this.fpsText, viewModelHintTextGetValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            PaintEngine paintEngine = this.paintEngine;
            // A null puzzle leaves the engine's current content in place.
            if (viewModelPuzzleGetValue != null) {
                paintEngine.setContent(viewModelPuzzleGetValue);
            }
        }
        // Runs after the puzzle block, so when both are dirty the comparison reads
        // paintEngine.puzzle after setContent. Example: selected 3 while the puzzle holds 5 calls
        // updateShapeColors(puzzle, 3, 5), then stores 3; another 3 does nothing. If the engine
        // holds no puzzle, nothing is recoloured.
        if ((dirtyFlags & 0x64L) != 0) {
            // Recolour shapes only when the selected number actually changed.
            PaintEngine paintEngine = this.paintEngine;
            PuzzleGL puzzle = paintEngine.puzzle;
            if (puzzle != null) {
                int newSelectedNumber = viewModelSelectedNumber;
                int oldSelectedNumber = puzzle.selectedNumber;

                if (newSelectedNumber != oldSelectedNumber) {
                    // Called before selectedNumber is overwritten, so it still receives the old
                    // number.
                    paintEngine.updateShapeColors(puzzle, newSelectedNumber, oldSelectedNumber);
                    puzzle.selectedNumber = newSelectedNumber;
                }
            }
        }
    }

    @Override
    public final void handle(int _internalCallbackNotifyClick1, View callbackArg_0) {
        PaintViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            if (AppUtils.hasInAppPurchase(viewModel)) {
                viewModel.purchaseEvent.setValue(null);
            } else if (viewModel.storage.getHintCount() > 0) {
                viewModel.purchaseEvent.setValue(null);
            } else {
                viewModel.hintsAvailable.setValue(Boolean.FALSE);
            }
        }
    }
}
