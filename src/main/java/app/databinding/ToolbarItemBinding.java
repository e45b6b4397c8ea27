/*
 * Holds the toolbar item's back image and title views and its view model, exposes the model
 * through a getter, and leaves setViewModel abstract.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.ui.toolbar.ToolbarItemViewModel;

public abstract class ToolbarItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backImage;
    @NonNull
    public final TextView titleText;
    /**
     * Set by ToolbarItemBindingImpl.setViewModel, which also marks it dirty; assigning it directly
     * requests no rebind.
     */
    public ToolbarItemViewModel mViewModel;

    public ToolbarItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView backImage
        , TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImage = backImage;
        this.titleText = titleText;
    }

    @Nullable
    public ToolbarItemViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(@Nullable ToolbarItemViewModel viewModel);
}
