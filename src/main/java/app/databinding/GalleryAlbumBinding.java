/*
 * Declares a gallery album binding that exposes its album image and album list views as final
 * fields. Setting a GalleryAlbumViewModel is left to a subclass through the abstract setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.stabilizer.ui.gallery.album.GalleryAlbumViewModel;

public abstract class GalleryAlbumBinding extends ViewDataBinding {
    @NonNull
    public final ImageView albumImage;
    @NonNull
    public final RecyclerView albumList;

    public GalleryAlbumBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView albumImage, RecyclerView albumList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.albumImage = albumImage;
        this.albumList = albumList;
    }

    public abstract void setViewModel(@Nullable GalleryAlbumViewModel viewModel);
}
