/*
 * Abstract binding for the export screen. It exposes the two frames and the root layout as final
 * fields, set once in the constructor, plus a bindable ExportViewModel that subclasses assign
 * through setExportViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.stabilizer.ui.export.ExportViewModel;

/**
 * Base binding for the export screen's share targets. It keeps the two frames, the root layout
 * and the bindable view model.
 */
public abstract class AbstractShareTargetBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout leftFrame;
    @NonNull
    public final FrameLayout rightFrame;
    @NonNull
    public final ConstraintLayout rootLayout;
    @Bindable
    public ExportViewModel viewModel;

    public AbstractShareTargetBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 FrameLayout leftFrame, FrameLayout rightFrame,
                                 ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.rootLayout = rootLayout;
    }

    /**
     * Reads the field directly with no rebind or check, so a null result means no view model was
     * stored yet.
     */
    public ExportViewModel getExportViewModel() {
        return viewModel;
    }

    public abstract void setExportViewModel(ExportViewModel viewModel);
}
