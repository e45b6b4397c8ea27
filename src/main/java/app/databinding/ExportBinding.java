/*
 * Keeps the export screen's views in step with one ExportViewModel. setViewModel registers the
 * model and sets a dirty bit. A later executeBindings takes and clears the bits, recomputes only
 * the values they cover, and pushes those values into the views. While doing so it registers each
 * LiveData it reads under a local field id, so the next change to that LiveData sets its own bit.
 * Clicks on the quality, share, thumbnail and preview close buttons return through
 * PositionClickListener into onItemClick, which calls the same view model. invalidateAll forces a
 * full pass that also attaches those click listeners, and every pass ends by flushing the two
 * included layouts.
 */
package app.databinding;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.google.android.exoplayer2.ui.PlayerView;
import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.ui.export.ExportViewModel;
import app.ui.click.PositionClickListener;
import kotlin.jvm.internal.Intrinsics;

/**
 * Binds the export screen to an ExportViewModel. Dirty bits: 1 size text, 2 preview visibility, 4
 * progress visibility, 8 result visibility, 16 exporting layout, 32 quality, 64 cancel visibility,
 * 128 share enabled, 256 share targets, 512 view model, 1024 full rebind. Local field id n in
 * onFieldChange owns bit 1 << n, so id 9 owns 512.
 */
public class ExportBinding extends ActivityExportBinding implements PositionClickListener.ClickAction {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    public static final SparseIntArray VIEW_IDS;

    static {
        // IncludedLayouts is sized to the 23 binding slots. Each setIncludes call names the parent
        // slot, the include's layout name, the slot that receives the child binding, and the
        // layout resource. Slot 0 holds exporting_layout, whose binding lands in slot 14, and slot
        // 10 holds share_target in slot 13. The constructor casts those slots to
        // ExportingLayoutBinding and AbstractShareTargetBinding.
        INCLUDES = new ViewDataBinding.IncludedLayouts(23);
        INCLUDES.setIncludes(
                0, new String[]{"exporting_layout"}, new int[]{14},
                new int[]{R.layout.exporting_layout});
        INCLUDES.setIncludes(
                10, new String[]{"share_target"}, new int[]{13},
                new int[]{R.layout.share_target});
        // Views that have an id but no bound expression get fixed slots 15 to 22 through this map.
        // The constructor reads them at those indices, for example bindings[22] as the PlayerView.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.export_toolbar, 15);
        VIEW_IDS.put(R.id.cardview_layout, 16);
        VIEW_IDS.put(R.id.txVideoQuality, 17);
        VIEW_IDS.put(R.id.btGroup, 18);
        VIEW_IDS.put(R.id.imginfo, 19);
        VIEW_IDS.put(R.id.bgRewardImg, 20);
        VIEW_IDS.put(R.id.exportPreviewContainer, 21);
        VIEW_IDS.put(R.id.exportPreivew, 22);
    }

    @NonNull
    public final OnClickListener onCloseClick;
    @NonNull
    public final OnClickListener onExportClick;
    @NonNull
    public final OnClickListener onHighClick;
    @NonNull
    public final OnClickListener onLowClick;
    @NonNull
    public final OnClickListener onMediumClick;
    @NonNull
    public final OnClickListener onStartClick;
    /**
     * Holds the pending-change bits. The change handlers, setViewModel and invalidateAll write it
     * under the binding's lock, and executeBindings reads and clears it in one step. The
     * constructor first sets -1, with every bit set, and invalidateAll then replaces that with
     * 1024.
     */
    public long dirtyFlags;
    @NonNull
    public final ConstraintLayout exportingContainer;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final ConstraintLayout shareTargetContainer;
    @NonNull
    public final ImageView shareButton;
    @NonNull
    public final TextView fileSizeText;

    /**
     * mapBindings walks the inflated tree into a 23-slot array using the include and id tables
     * above, and the private constructor pulls each view from its slot.
     */
    public ExportBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, INCLUDES, VIEW_IDS));
    }

    private ExportBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the number of local field ids this binding observes, matching cases 0 to 9 in
        // onFieldChange.
        super(bindingComponent, root, 10
                , (ImageView) bindings[20]
                , (ConstraintLayout) bindings[18]
                , (Button) bindings[8]
                , (Button) bindings[6]
                , (Button) bindings[7]
                , (AppCompatImageButton) bindings[4]
                , (ConstraintLayout) bindings[16]
                , (ExportingLayoutBinding) bindings[14]
                , (PlayerView) bindings[22]
                , (ConstraintLayout) bindings[21]
                , (ConstraintLayout) bindings[15]
                , (ImageView) bindings[3]
                , (ImageView) bindings[19]
                , (ConstraintLayout) bindings[5]
                , (AppCompatImageButton) bindings[11]
                , (AppCompatImageButton) bindings[12]
                , (AbstractShareTargetBinding) bindings[13]
                , (TextView) bindings[17]);
        this.dirtyFlags = -1L;
        (this.highButton).setTag(null);
        (this.lowButton).setTag(null);
        (this.mediumButton).setTag(null);
        (this.btnPlay).setTag(null);
        // Registers the share target include as a child binding so its rebinds are driven from
        // this one.
        if (this.shareTargetBinding != null) {
            this.setContainedBinding(this.shareTargetBinding);
        }

        (this.thumbnailImage).setTag(null);
        this.resultContainer.setTag(null);
        this.exportingContainer = (ConstraintLayout) bindings[0];
        this.exportingContainer.setTag(null);
        this.closeButton = (ImageView) bindings[1];
        this.closeButton.setTag(null);
        this.shareTargetContainer = (ConstraintLayout) bindings[10];
        this.shareTargetContainer.setTag(null);
        this.shareButton = (ImageView) bindings[2];
        this.shareButton.setTag(null);
        this.fileSizeText = (TextView) bindings[9];
        this.fileSizeText.setTag(null);
        this.previewCloseButton.setTag(null);
        this.previewContainer.setTag(null);
        // Registers the exporting layout include as a child binding in the same way;
        // executeBindings drives its root's visibility from the progress visibility value.
        if (this.exportingLayoutBinding != null) {
            this.setContainedBinding(this.exportingLayoutBinding);
        }

        // Stores this binding on the root view so the binding can be looked up again from that
        // view.
        this.setRootTag(root);
        // Each listener carries a fixed position that onItemClick switches on: 1 share button, 2
        // thumbnail, 3 low, 4 medium, 5 high, 6 preview close. They are created once here and
        // attached to views only in a pass that has bit 1024.
        this.onCloseClick = new PositionClickListener(this, 6);
        this.onExportClick = new PositionClickListener(this, 2);
        this.onHighClick = new PositionClickListener(this, 5);
        this.onStartClick = new PositionClickListener(this, 1);
        this.onMediumClick = new PositionClickListener(this, 4);
        this.onLowClick = new PositionClickListener(this, 3);
        // Sets bit 1024 so the first executeBindings recomputes every value and attaches the click
        // listeners.
        this.invalidateAll();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Routes a click by its listener position to the current view model. When no view model is
        // bound every case does nothing, and an unknown position is ignored.
        switch (position) {
            case 1: {
                ExportViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    // areEqual against true sends both a false and a null share-enabled value to
                    // the log line, so the preview is enabled only when the share flag holds true.
                    if (Intrinsics.areEqual(viewModel.isShareEnabled().getValue(), true)) {
                        viewModel.isPreviewEnabled().setValue(true);
                    } else {
                        Log.e(viewModel.logTag, "Now Exporting so wait");
                    }
                }
                break;
            }
            case 2: {
                ExportViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    // Position 2 is attached to the thumbnail image and position 6 to the preview
                    // close button, so these two cases open and close the video view.
                    viewModel.setVideoViewVisible(true);
                }
                break;
            }
            case 3: {
                ExportViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    // Positions 3, 4 and 5 come from the low, medium and high buttons, and each
                    // passes its own quality to updateExpectedFileSize.
                    viewModel.updateExpectedFileSize(ExportViewModel.Quality.LOW);
                }
                break;
            }
            case 4: {
                ExportViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.updateExpectedFileSize(ExportViewModel.Quality.MEDIUM);
                }
                break;
            }
            case 5: {
                ExportViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.updateExpectedFileSize(ExportViewModel.Quality.HIGH);
                }
                break;
            }
            case 6: {
                ExportViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.setVideoViewVisible(false);
                    Log.d(viewModel.logTag, "onClickVideoCloseButton clicked");
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copies and clears the bits under the lock. A change that arrives while the views are
        // being updated then sets fresh bits for the next pass instead of being wiped by this one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ExportViewModel viewModel = this.viewModel;
        OnClickListener viewModelDismissClickListenerAndroidViewView;
        boolean enumsQualityLiveDataQualityLOW;
        boolean enumsQualityLiveDataQualityMEDIUM;
        boolean enumsQualityLiveDataQualityHIGH;
        int qualityHighButtonTextColor;
        int qualityMediumButtonTextColor;
        int qualityLowButtonTextColor;
        Drawable mediumButtonGetContextDrawableViewModelIsShareEnabledTrueDrawableBtnDefaultDr;
        Drawable highButtonGetContextGetDrawableViewModelIsShareEnabledTrueDrawableBtnDef;
        Drawable lowButtonGetContextGetDrawableViewModelIsShareEnabledTrueDrawableBtnDo;
        Drawable thumbnailDrawable;
        OnClickListener viewModelCancelClickListener;
        String viewModelExpectedFileSizeTextValue;
        int previewVisibility;
        int progressVisibility;
        int resultVisibility;
        int cancelVisibility;
        // 1775 covers every bit the pass computes from, which is all bits except 16 and 256; those
        // two concern only the included layouts. When none of the 1775 bits is set, the else
        // branch gives every local a default so it is definitely assigned, and every guarded view
        // write below is skipped.
        if ((dirtyFlags & 1775L) != 0L) {
            // The listeners and the thumbnail depend only on the view model object, so they are
            // refreshed on bit 512 or 1024. With no view model all three stay null, and the views
            // lose their listeners and image.
            if ((dirtyFlags & 1536L) != 0L && viewModel != null) {
                viewModelDismissClickListenerAndroidViewView = viewModel.getDismissClickListener();
                Resources thumbnailResources = viewModel.getContext().getResources();
                Bitmap viewModelMBitmap = viewModel.getThumbnail();
                // The thumbnail must be set before the view model is bound, or the first pass throws
                // UninitializedPropertyAccessException.
                if (viewModelMBitmap == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("thumbnail");
                }
                // Builds the drawable with the resources of the view model's context, so the
                // bitmap is scaled for that context's density.
                thumbnailDrawable = new BitmapDrawable(thumbnailResources, viewModelMBitmap);
                viewModelCancelClickListener = viewModel.getPlayClickListener();
            } else {
                viewModelDismissClickListenerAndroidViewView = null;
                thumbnailDrawable = null;
                viewModelCancelClickListener = null;
            }

            if ((dirtyFlags & 1537L) != 0L) {
                LiveData viewModelExpectedFileSizeText = viewModel != null ? viewModel.getExpectedFileSizeText() : null;
                // Registering under id 0 on every pass that reads the value ties this LiveData to
                // case 0 of onFieldChange, so its next change sets bit 1. When the view model is
                // swapped or cleared, the same call moves the observer to the new LiveData or
                // drops it on null.
                this.updateLiveDataRegistration(0, viewModelExpectedFileSizeText);
                viewModelExpectedFileSizeTextValue = viewModelExpectedFileSizeText != null
                        ? (String) viewModelExpectedFileSizeText.getValue() : null;
            } else {
                viewModelExpectedFileSizeTextValue = null;
            }

            if ((dirtyFlags & 1538L) != 0L) {
                LiveData viewModelIsPreviewVisible = viewModel != null ? viewModel.isPreviewVisible() : null;
                this.updateLiveDataRegistration(1, viewModelIsPreviewVisible);
                // safeUnbox turns a null Boolean into false.
                boolean viewModelIsPreviewVisibleLiveData = ViewDataBinding.safeUnbox(
                        viewModelIsPreviewVisible != null ? (Boolean) viewModelIsPreviewVisible.getValue() : null);
                if ((dirtyFlags & 1538L) != 0L) {
                    dirtyFlags |= viewModelIsPreviewVisibleLiveData ? 16777216L : 8388608L;
                }
                // True gives View.VISIBLE (0) and false or null gives View.GONE (8) for the
                // preview close button and the preview container.
                previewVisibility = viewModelIsPreviewVisibleLiveData ? 0 : 8;
            } else {
                previewVisibility = 0;
            }

            if ((dirtyFlags & 1540L) != 0L) {
                LiveData viewModelProgressVisibility = viewModel != null ? viewModel.getProgressVisibility() : null;
                this.updateLiveDataRegistration(2, viewModelProgressVisibility);
                // safeUnbox turns a null value into 0, which is View.VISIBLE, so the exporting
                // layout shows while this LiveData holds nothing.
                progressVisibility = ViewDataBinding.safeUnbox(
                        viewModelProgressVisibility != null ? (Integer) viewModelProgressVisibility.getValue() : null);
            } else {
                progressVisibility = 0;
            }

            if ((dirtyFlags & 1544L) != 0L) {
                LiveData viewModelResultVisibility = viewModel != null ? viewModel.getResultVisibility() : null;
                this.updateLiveDataRegistration(3, viewModelResultVisibility);
                // As above, a null value gives 0 (visible). This one value drives both the result
                // container and the share target container.
                resultVisibility = ViewDataBinding.safeUnbox(
                        viewModelResultVisibility != null ? (Integer) viewModelResultVisibility.getValue() : null);
            } else {
                resultVisibility = 0;
            }

            if ((dirtyFlags & 1568L) != 0L) {
                LiveData viewModelQualityLiveData = viewModel != null ? viewModel.getQualityLiveData() : null;
                this.updateLiveDataRegistration(5, viewModelQualityLiveData);
                ExportViewModel.Quality viewModelQualityLiveDataValue = viewModelQualityLiveData != null
                        ? (ExportViewModel.Quality) viewModelQualityLiveData.getValue() : null;
                // At most one of the three comparisons is true. A null quality leaves all three
                // false, so no button is selected and each button gets colorQualityText30.
                enumsQualityLiveDataQualityLOW = viewModelQualityLiveDataValue == ExportViewModel.Quality.LOW;
                enumsQualityLiveDataQualityMEDIUM = viewModelQualityLiveDataValue == ExportViewModel.Quality.MEDIUM;
                enumsQualityLiveDataQualityHIGH = viewModelQualityLiveDataValue == ExportViewModel.Quality.HIGH;
                if ((dirtyFlags & 1568L) != 0L) {
                    dirtyFlags |= enumsQualityLiveDataQualityLOW ? 65536L : 32768L;
                }
                if ((dirtyFlags & 1568L) != 0L) {
                    dirtyFlags |= enumsQualityLiveDataQualityMEDIUM ? 262144L : 131072L;
                }
                if ((dirtyFlags & 1568L) != 0L) {
                    dirtyFlags |= enumsQualityLiveDataQualityHIGH ? 1048576L : 524288L;
                }
                // The selected quality's button gets colorQualityText0 and the other two get
                // colorQualityText30. Example: MEDIUM gives Text30, Text0 and Text30 for the low,
                // medium and high buttons.
                qualityLowButtonTextColor = enumsQualityLiveDataQualityLOW
                        ? getColorFromResource(this.lowButton, R.color.colorQualityText0)
                        : getColorFromResource(this.lowButton, R.color.colorQualityText30);
                qualityMediumButtonTextColor = enumsQualityLiveDataQualityMEDIUM
                        ? getColorFromResource(this.mediumButton, R.color.colorQualityText0)
                        : getColorFromResource(this.mediumButton, R.color.colorQualityText30);
                if (enumsQualityLiveDataQualityHIGH) {
                    qualityHighButtonTextColor = getColorFromResource(this.highButton, R.color.colorQualityText0);
                } else {
                    qualityHighButtonTextColor = getColorFromResource(this.highButton, R.color.colorQualityText30);
                }
            } else {
                qualityHighButtonTextColor = 0;
                enumsQualityLiveDataQualityMEDIUM = false;
                qualityMediumButtonTextColor = 0;
                qualityLowButtonTextColor = 0;
                enumsQualityLiveDataQualityLOW = false;
                enumsQualityLiveDataQualityHIGH = false;
            }

            if ((dirtyFlags & 1600L) != 0L) {
                LiveData viewModelCancelVisibility = viewModel != null ? viewModel.getCancelVisibility() : null;
                this.updateLiveDataRegistration(6, viewModelCancelVisibility);
                // A null value gives 0. This value sets btnPlay's visibility; btnPlay is the same
                // button that receives the play click listener.
                cancelVisibility = ViewDataBinding.safeUnbox(
                        viewModelCancelVisibility != null ? (Integer) viewModelCancelVisibility.getValue() : null);
            } else {
                cancelVisibility = 0;
            }

            if ((dirtyFlags & 1664L) != 0L) {
                LiveData viewModelIsShareEnabled = viewModel != null ? viewModel.isShareEnabled() : null;
                this.updateLiveDataRegistration(7, viewModelIsShareEnabled);
                // A null share flag counts as false, so the quality buttons show btn_dim until the
                // LiveData holds true. Each drawable is loaded through its own button's context.
                boolean viewModelIsShareEnabledValue = ViewDataBinding.safeUnbox(
                        viewModelIsShareEnabled != null ? (Boolean) viewModelIsShareEnabled.getValue() : null);
                if ((dirtyFlags & 1664L) != 0L) {
                    if (viewModelIsShareEnabledValue) {
                        dirtyFlags |= 4096L | 16384L | 4194304L;
                    } else {
                        dirtyFlags |= 2048L | 8192L | 2097152L;
                    }
                }
                Context mediumButtonContext = this.mediumButton.getContext();
                mediumButtonGetContextDrawableViewModelIsShareEnabledTrueDrawableBtnDefaultDr = viewModelIsShareEnabledValue
                        ? AppCompatResources.getDrawable(mediumButtonContext, R.drawable.btn_default)
                        : AppCompatResources.getDrawable(mediumButtonContext, R.drawable.btn_dim);
                if (viewModelIsShareEnabledValue) {
                    highButtonGetContextGetDrawableViewModelIsShareEnabledTrueDrawableBtnDef =
                            AppCompatResources.getDrawable(this.highButton.getContext(), R.drawable.btn_default);
                } else {
                    highButtonGetContextGetDrawableViewModelIsShareEnabledTrueDrawableBtnDef =
                            AppCompatResources.getDrawable(this.highButton.getContext(), R.drawable.btn_dim);
                }
                lowButtonGetContextGetDrawableViewModelIsShareEnabledTrueDrawableBtnDo = viewModelIsShareEnabledValue
                        ? AppCompatResources.getDrawable(this.lowButton.getContext(), R.drawable.btn_default)
                        : AppCompatResources.getDrawable(this.lowButton.getContext(), R.drawable.btn_dim);
            } else {
                mediumButtonGetContextDrawableViewModelIsShareEnabledTrueDrawableBtnDefaultDr = null;
                highButtonGetContextGetDrawableViewModelIsShareEnabledTrueDrawableBtnDef = null;
                lowButtonGetContextGetDrawableViewModelIsShareEnabledTrueDrawableBtnDo = null;
            }
        } else {
            qualityHighButtonTextColor = 0;
            enumsQualityLiveDataQualityMEDIUM = false;
            cancelVisibility = 0;
            viewModelDismissClickListenerAndroidViewView = null;
            highButtonGetContextGetDrawableViewModelIsShareEnabledTrueDrawableBtnDef = null;
            lowButtonGetContextGetDrawableViewModelIsShareEnabledTrueDrawableBtnDo = null;
            enumsQualityLiveDataQualityHIGH = false;
            viewModelCancelClickListener = null;
            mediumButtonGetContextDrawableViewModelIsShareEnabledTrueDrawableBtnDefaultDr = null;
            thumbnailDrawable = null;
            qualityMediumButtonTextColor = 0;
            qualityLowButtonTextColor = 0;
            enumsQualityLiveDataQualityLOW = false;
            previewVisibility = 0;
            resultVisibility = 0;
            progressVisibility = 0;
            viewModelExpectedFileSizeTextValue = null;
        }

        // Bit 128 alone is enough to swap the three backgrounds. The matching guard above ensures
        // the drawables were loaded in this same pass.
        if ((dirtyFlags & 1664L) != 0L) {
            this.highButton.setBackground(highButtonGetContextGetDrawableViewModelIsShareEnabledTrueDrawableBtnDef);
            this.lowButton.setBackground(lowButtonGetContextGetDrawableViewModelIsShareEnabledTrueDrawableBtnDo);
            this.mediumButton.setBackground(mediumButtonGetContextDrawableViewModelIsShareEnabledTrueDrawableBtnDefaultDr);
        }

        // The position listeners never change, so they are attached only on a full rebind. Clicks
        // on share, thumbnail and preview close then reach onItemClick even before a view model is
        // bound, where they do nothing.
        if ((dirtyFlags & 1024L) != 0L) {
            (this.highButton).setOnClickListener(this.onHighClick);
            (this.lowButton).setOnClickListener(this.onLowClick);
            (this.mediumButton).setOnClickListener(this.onMediumClick);
            (this.thumbnailImage).setOnClickListener(this.onExportClick);
            (this.shareButton).setOnClickListener(this.onStartClick);
            (this.previewCloseButton).setOnClickListener(this.onCloseClick);
        }

        // setSelected makes each button's selected state follow the quality, alongside its text
        // colour.
        if ((dirtyFlags & 1568L) != 0L) {
            (this.highButton).setSelected(enumsQualityLiveDataQualityHIGH);
            (this.highButton).setTextColor(qualityHighButtonTextColor);
            (this.lowButton).setSelected(enumsQualityLiveDataQualityLOW);
            (this.lowButton).setTextColor(qualityLowButtonTextColor);
            (this.mediumButton).setSelected(enumsQualityLiveDataQualityMEDIUM);
            (this.mediumButton).setTextColor(qualityMediumButtonTextColor);
        }

        // btnPlay gets its listener here and its visibility from the cancel LiveData below, so the
        // two can change in different passes.
        if ((dirtyFlags & 1536L) != 0L) {
            (this.btnPlay).setOnClickListener(viewModelCancelClickListener);
            (this.thumbnailImage).setImageDrawable(thumbnailDrawable);
            (this.closeButton).setOnClickListener(viewModelDismissClickListenerAndroidViewView);
        }

        if ((dirtyFlags & 1600L) != 0L) {
            (this.btnPlay).setVisibility(cancelVisibility);
        }

        if ((dirtyFlags & 1540L) != 0L) {
            // The visibility is applied to the include's root view, reached through its binding.
            this.exportingLayoutBinding.getRoot().setVisibility(progressVisibility);
        }

        if ((dirtyFlags & 1544L) != 0L) {
            this.resultContainer.setVisibility(resultVisibility);
            this.shareTargetContainer.setVisibility(resultVisibility);
        }

        if ((dirtyFlags & 1537L) != 0L) {
            // The text goes through the binding adapter, which leaves the TextView alone when the
            // text is unchanged; a null value shows no text.
            TextViewBindingAdapter.setText(this.fileSizeText, viewModelExpectedFileSizeTextValue);
        }

        if ((dirtyFlags & 1538L) != 0L) {
            (this.previewCloseButton).setVisibility(previewVisibility);
            this.previewContainer.setVisibility(previewVisibility);
        }

        // The included bindings are flushed at the end of every pass, whatever bits were set, so
        // changes marked by bits 16 and 256 take effect here.
        executeBindingsOn(this.exportingLayoutBinding);
        executeBindingsOn(this.shareTargetBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return this.exportingLayoutBinding.hasPendingBindings() || this.shareTargetBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1024L;
        }

        this.exportingLayoutBinding.invalidateAll();
        this.shareTargetBinding.invalidateAll();
        this.requestRebind();
    }

    // Each observable marks its own dirty bit; field id 0 stands for any property.
    @Override
    public boolean onFieldChange(int localFieldId, @NonNull Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeViewModelExpectedFileSizeText((LiveData<String>) object, fieldId);
            case 1:
                return this.onChangeViewModelIsPreviewVisible((LiveData<Boolean>) object, fieldId);
            case 2:
                return this.onChangeViewModelProgressVisibility((LiveData<Integer>) object, fieldId);
            case 3:
                return this.onChangeViewModelResultVisibility((LiveData<Integer>) object, fieldId);
            case 4:
                return this.onChangeExportingLayoutBinding((ExportingLayoutBinding) object, fieldId);
            case 5:
                return this.onChangeViewModelQualityLiveData((LiveData<ExportViewModel.Quality>) object, fieldId);
            case 6:
                return this.onChangeViewModelCancelVisibility((LiveData<Integer>) object, fieldId);
            case 7:
                return this.onChangeViewModelIsShareEnabled((LiveData<Boolean>) object, fieldId);
            case 8:
                return this.onChangeShareTargetBinding((AbstractShareTargetBinding) object, fieldId);
            case 9:
                return this.onChangeViewModel((ExportViewModel) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Bit 16 appears in no mask of executeBindings; it only makes dirtyFlags non-zero, so a pass
     * runs and flushes the exporting layout include. Returning true reports the change so the
     * framework schedules that pass.
     */
    private boolean onChangeExportingLayoutBinding(ExportingLayoutBinding exportingLayoutBinding, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 16L;
            }
            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    /**
     * As with bit 16, bit 256 only makes the next pass flush the included share target layout.
     */
    private boolean onChangeShareTargetBinding(AbstractShareTargetBinding shareTargetBinding, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 256L;
            }
            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    /**
     * Any property change on the view model itself (field id 0) sets 512, which makes the next
     * pass re-read every LiveData and listener. A specific property id returns false and marks
     * nothing.
     */
    private boolean onChangeViewModel(ExportViewModel viewModel, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 512L;
            }
            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    /**
     * Bit 64 updates only btnPlay's visibility. As in each handler here, only field id 0 sets the
     * bit and returns true.
     */
    private boolean onChangeViewModelCancelVisibility(LiveData<Integer> viewModelCancelVisibility, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 64L;
            }
            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    /**
     * Bit 1 refreshes only the file size text.
     */
    private boolean onChangeViewModelExpectedFileSizeText(LiveData<String> viewModelExpectedFileSizeText, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    /**
     * Bit 2 recomputes the preview visibility for both the close button and its container.
     */
    private boolean onChangeViewModelIsPreviewVisible(LiveData<Boolean> viewModelIsPreviewVisible, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    /**
     * Bit 128 redraws the three quality button backgrounds on the next pass.
     */
    private boolean onChangeViewModelIsShareEnabled(LiveData<Boolean> viewModelIsShareEnabled, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 128L;
            }
            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    /**
     * Bit 4 reapplies visibility to the exporting layout's root.
     */
    private boolean onChangeViewModelProgressVisibility(LiveData<Integer> viewModelProgressVisibility, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    /**
     * Bit 32 re-reads the quality and redoes the selection and text colour of all three buttons.
     */
    private boolean onChangeViewModelQualityLiveData(LiveData<ExportViewModel.Quality> viewModelQualityLiveData, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 32L;
            }
            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    /**
     * Bit 8 reapplies visibility to the result and share target containers.
     */
    private boolean onChangeViewModelResultVisibility(LiveData<Integer> viewModelResultVisibility, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 8L;
            }
            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.exportingLayoutBinding.setLifecycleOwner(lifecycleOwner);
        this.shareTargetBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 3 is the variable id of viewModel
        if (3 == variableId) {
            this.setViewModel((ExportViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ExportViewModel viewModel) {
        this.updateRegistration(9, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 512L;
        }

        // Tells listeners on this binding that the viewModel variable, id 3, has changed.
        this.notifyPropertyChanged(3);
        this.requestRebind();
    }
}
