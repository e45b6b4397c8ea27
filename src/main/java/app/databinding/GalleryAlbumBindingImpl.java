/*
 * Binds the album gallery layout, a background image and an album list, to a view model without
 * binding any expressions. The constructor maps the views into a three-slot array and hands slots
 * 1 and 2 to the superclass. It then tags the root with this binding and marks everything dirty.
 * From then on dirtyFlags tracks pending work until executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.ui.gallery.album.GalleryAlbumViewModel;

public class GalleryAlbumBindingImpl extends GalleryAlbumBinding {

    /**
     * Maps each view id to its slot in the array built by mapBindings; slot 0 is the root, so the
     * ids start at slot 1.
     */
    public static final SparseIntArray viewIdMap;
    public final ConstraintLayout rootLayout;

    /**
     * Bit 0x1 marks a view model change and bit 0x2 marks a full invalidation; invalidateAll in
     * the constructor replaces the starting -1 with 0x2.
     */
    public long dirtyFlags = -1;

    static {viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.bgImageView, 1);
        viewIdMap.put(R.id.recycler_album_list, 2);
    }

    public GalleryAlbumBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    private GalleryAlbumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable local fields; field 0 is the view model handled in
        // onFieldChange.
        super(bindingComponent, root, 1
                , (ImageView) bindings[1]
                , (RecyclerView) bindings[2]
        );
        this.rootLayout = ((ConstraintLayout) bindings[0]);
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 3 is the only one this layout accepts; any other id returns false so the
        // caller knows the variable was not set.
        if (3 == variableId) {
            setViewModel((GalleryAlbumViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    // The layout binds no expressions to the view model, so it is not kept.
    @Override
    public void setViewModel(GalleryAlbumViewModel ViewModel){
    }

    @Override
    public void executeBindings() {
        // No views are bound from data, so running the bindings only clears the pending flags, and
        // hasPendingBindings then reports false.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
                requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeViewModel((GalleryAlbumViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(GalleryAlbumViewModel ViewModel, int fieldId) {
        // Field id 0 stands for a change of the whole object and marks the view model dirty; other
        // field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }


}
