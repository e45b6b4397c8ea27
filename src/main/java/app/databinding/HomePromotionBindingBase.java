/*
 * Declares the fields the home pager page binding needs: the root layout, the preview image, and
 * the bindable view model that the subclass reads in executeBindings. The constructor receives six
 * view references but stores only rootLayout and previewImage.
 */
package app.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.stabilizer.ui.home.viewmodel.HomeViewModel;

/**
 * Base of the home pager page binding (item_home_video_pager) that holds the bindable HomeViewModel.
 */
public abstract class HomePromotionBindingBase extends ViewDataBinding {
    @Nullable
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView previewImage;
    /**
     * Written by the subclass's setVariable and read when binding the gallery click listener.
     */
    @Bindable
    public HomeViewModel viewModel;

    public HomePromotionBindingBase(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageButton buttonPlay, ConstraintLayout rootLayout, ImageView promotionPreview, SurfaceView promotionVideoViewEditor, VideoView promotionVideoViewVideo, ImageView previewImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.previewImage = previewImage;
    }
}
