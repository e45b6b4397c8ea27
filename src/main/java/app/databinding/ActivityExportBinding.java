/*
 * Holds the views of the export screen layout, found once and fixed for the binding's life, plus
 * an ExportViewModel that only a subclass can set. A concrete subclass inflates the layout, passes
 * each view and the two nested bindings into the constructor, and implements setViewModel.
 * getViewModel returns whatever the subclass stored in viewModel, or null before anything is
 * stored.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.dorvinia.stabilizer.ui.export.ExportViewModel;

/**
 * Base binding of activity_export: the views ExportBinding binds or finds by id, the two included
 * layouts and the bindable view model.
 */
public abstract class ActivityExportBinding extends ViewDataBinding {
    @NonNull
    public final ImageView bgRewardImg;
    @NonNull
    public final ConstraintLayout btGroup;
    @NonNull
    public final Button highButton;
    @NonNull
    public final Button lowButton;
    @NonNull
    public final Button mediumButton;
    @NonNull
    public final AppCompatImageButton btnPlay;
    @NonNull
    public final ConstraintLayout cardviewLayout;
    /**
     * A nested binding for an included layout, created by the subclass; the included layout's
     * views are reached through it rather than through fields of this class.
     */
    @NonNull
    public final ExportingLayoutBinding exportingLayoutBinding;
    @NonNull
    public final PlayerView exportPreivew;
    @NonNull
    public final ConstraintLayout exportPreviewContainer;
    @NonNull
    public final ConstraintLayout exportToolbar;
    @NonNull
    public final ImageView thumbnailImage;
    @NonNull
    public final ImageView imginfo;
    @NonNull
    public final ConstraintLayout resultContainer;
    @NonNull
    public final AppCompatImageButton previewCloseButton;
    @NonNull
    public final AppCompatImageButton previewContainer;
    /**
     * Typed as the abstract share-target binding, so any subclass of it can be passed; this class
     * never hands its own view model on to it.
     */
    @NonNull
    public final AbstractShareTargetBinding shareTargetBinding;
    @NonNull
    public final TextView txVideoQuality;
    @Bindable
    protected ExportViewModel viewModel;

    /**
     * _localFieldCount goes to ViewDataBinding as the number of observable slots the subclass may
     * register. The remaining arguments are stored unchanged in the same-named fields, and nothing
     * here checks them for null.
     */
    protected ActivityExportBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    ImageView bgRewardImg, ConstraintLayout btGroup, Button highButton,
                                    Button lowButton, Button mediumButton, AppCompatImageButton btnPlay,
                                    ConstraintLayout cardviewLayout, ExportingLayoutBinding exportingLayoutBinding,
                                    PlayerView exportPreivew, ConstraintLayout exportPreviewContainer,
                                    ConstraintLayout exportToolbar, ImageView thumbnailImage, ImageView imginfo,
                                    ConstraintLayout resultContainer, AppCompatImageButton previewCloseButton,
                                    AppCompatImageButton previewContainer, AbstractShareTargetBinding shareTargetBinding,
                                    TextView txVideoQuality) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bgRewardImg = bgRewardImg;
        this.btGroup = btGroup;
        this.highButton = highButton;
        this.lowButton = lowButton;
        this.mediumButton = mediumButton;
        this.btnPlay = btnPlay;
        this.cardviewLayout = cardviewLayout;
        this.exportingLayoutBinding = exportingLayoutBinding;
        this.exportPreivew = exportPreivew;
        this.exportPreviewContainer = exportPreviewContainer;
        this.exportToolbar = exportToolbar;
        this.thumbnailImage = thumbnailImage;
        this.imginfo = imginfo;
        this.resultContainer = resultContainer;
        this.previewCloseButton = previewCloseButton;
        this.previewContainer = previewContainer;
        this.shareTargetBinding = shareTargetBinding;
        this.txVideoQuality = txVideoQuality;
    }

    @Nullable
    public ExportViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Accepts null, so an implementation is expected to bind the screen with no model at all.
     */
    public abstract void setViewModel(@Nullable ExportViewModel viewModel);
}
