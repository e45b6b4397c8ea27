/*
 * Holds the gallery RecyclerView and a public GalleryViewModel field that
 * ContentGalleryBindingImpl's setViewModel fills before it registers the model and requests a
 * rebind.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.stabilizer.ui.gallery.GalleryViewModel;

/**
 * Abstract binding that exposes the gallery RecyclerView; the concrete subclass supplies
 * setViewModel.
 */
public abstract class ContentGalleryBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    /**
     * Assigning this field directly bypasses setViewModel, so the model is neither registered nor
     * bound.
     */
    public GalleryViewModel viewModel;

    public ContentGalleryBinding(Object component, View view, int index, RecyclerView field1) {
        super(component, view, index);
        recyclerView = field1;
    }

    public abstract void setViewModel(GalleryViewModel pviewModel);
}
