/*
 * Abstract base for the paint screen binding. It receives every view the subclass found in the
 * layout, keeps a subset as public final fields and holds the bindable view model that setVariable
 * assigns and executeBindings and handle read. The back button, recycler view, progress bar,
 * banner placeholder and several other views reach the constructor but are not stored.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mitalix.pbn.presentation.engine.PaintEngine;
import com.mitalix.pbn.presentation.error.ErrorStateView;
import com.mitalix.pbn.presentation.view.BannerPlaceholderView;
import com.mitalix.pbn.presentation.view.HintsOfferAnimationView;
import com.mitalix.pbn.presentation.view.HintsOfferView;
import com.mitalix.pbn.presentation.viewmodel.PaintViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class PaintScreenLayoutBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout bannerContainer;

    @NonNull
    public final ErrorStateView errorState;

    /**
     * Not final, because setVariable replaces it; it is null until a model is set, and the
     * subclass checks for that before each use.
     */
    @Bindable
    public PaintViewModel viewModel;

    @NonNull
    public final TextView fpsText;

    @NonNull
    public final FrameLayout hintsOverlay;

    @NonNull
    public final FrameLayout loadingPanel;

    @NonNull
    public final PaintEngine paintEngine;

    @NonNull
    public final View zoomPointOne;

    @NonNull
    public final View zoomPointTwo;

    /**
     * Views arrive by position from the subclass casts, not by name, so this parameter order must
     * match those casts exactly.
     */
    public PaintScreenLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, BannerPlaceholderView bannerPlaceholder, FloatingActionButton btnBack, FrameLayout hintsOverlay, HintsOfferView btnHintsOffer, FloatingActionButton btnZoomOut, FrameLayout bannerContainer, Button debug, ErrorStateView errorState, FrameLayout loadingPanel, TextView fpsText, HintsOfferAnimationView hintsOfferAnimationView, ImageView imgHintValueBackground, PaintEngine paintEngine, ImageView panelBackground, ProgressBar progressBar, RecyclerView rv, TextView tinBadge, ImageView tinPaint, TextView tvFps, View zoomPoint1, View zoomPoint2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hintsOverlay = hintsOverlay;
        this.bannerContainer = bannerContainer;
        this.errorState = errorState;
        this.loadingPanel = loadingPanel;
        this.fpsText = fpsText;
        this.paintEngine = paintEngine;
        // Each zoom point field takes the view whose id has the same number suffix.
        this.zoomPointOne = zoomPoint1;
        this.zoomPointTwo = zoomPoint2;
    }
}
