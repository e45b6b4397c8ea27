/*
 * Abstract base for the gallery binding that keeps the included content binding and the view
 * model. Of the constructor's view arguments, only the included binding is stored; the app bar,
 * toolbar, collapsing toolbar and player view are accepted but not kept in fields.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dorvinia.stabilizer.ui.gallery.GalleryViewModel;

public abstract class GalleryBindingBase extends ViewDataBinding {


    /**
     * Assigned only through the subclass's setViewModel and read by getViewModel; it is null until
     * one is set.
     */
    public GalleryViewModel mViewModel;

    public final ContentGalleryBinding contentGallery;

    public GalleryBindingBase(Object bindingComponent, View root, int localFieldCount, AppBarLayout appBar, Toolbar browserToolbar, ContentGalleryBinding contentGallery, CollapsingToolbarLayout toolbarLayout, PlayerView videoPreview) {
        super(bindingComponent, root, localFieldCount);
        this.contentGallery = contentGallery;
    }

    public GalleryViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(GalleryViewModel ViewModel);
}
