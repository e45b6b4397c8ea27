/*
 * Binds the gallery screen, where the app bar, collapsing toolbar, video preview and toolbar sit
 * beside an included content_gallery layout that has its own binding. The constructor maps six
 * view slots, makes the included binding a contained child and marks everything dirty. Lifecycle
 * owner, invalidation, pending checks and executeBindings are each passed on to the child so both
 * bindings stay in step. The view model is only stored for getViewModel and triggers no rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.ui.gallery.GalleryViewModel;

public class GalleryBinding extends GalleryBindingBase {

    /**
     * Describes the one included layout: it sits inside slot 0 (the root), its binding goes to
     * slot 1, and it is inflated from R.layout.content_gallery; the 6 is the total slot count.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    public final CoordinatorLayout rootLayout;

    public long dirtyFlags = -1;

    static {sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0
                , new String[]{"content_gallery"}
                , new int[]{1}
                , new int[]{R.layout.content_gallery});
        // Slots 2 to 5 are found by view id, while slot 1 comes from the include above.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 2);
        sViewsWithIds.put(R.id.toolbar_layout, 3);
        sViewsWithIds.put(R.id.videoPreview, 4);
        sViewsWithIds.put(R.id.browser_toolbar, 5);
    }

    public GalleryBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private GalleryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field 0 is the view model and local field 1 is the included binding, hence the
        // count of 2.
        super(bindingComponent, root, 2
                , (AppBarLayout) bindings[2]
                , (Toolbar) bindings[5]
                , (ContentGalleryBinding) bindings[1]
                , (CollapsingToolbarLayout) bindings[3]
                , (PlayerView) bindings[4]
        );
        // Makes this binding the container of the included one, so the child's rebind requests go
        // through this binding.
        setContainedBinding(this.contentGallery);
        this.rootLayout = ((CoordinatorLayout) bindings[0]);
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (3 == variableId) {
            setViewModel((GalleryViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(GalleryViewModel ViewModel){
        this.mViewModel = ViewModel;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding does not receive the owner on its own, so it is passed on here and
        // observes with the same lifecycle as this one.
        this.contentGallery.setLifecycleOwner(lifecycleOwner);
    }


    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        // The child runs its own pending bindings here, since nothing in this layout itself is
        // bound from data.
        executeBindingsOn(this.contentGallery);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 marks a full invalidation, above the 0x1 view model bit and the 0x2
                // included-binding bit.
                dirtyFlags = 0x4L;
        }
                this.contentGallery.invalidateAll();
                requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // A pending rebind in the included layout counts as pending here, because this binding's
        // executeBindings is what runs it.
        if (this.contentGallery.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeViewModel((GalleryViewModel) object, fieldId);
        case 1 :
            return onChangeContentGallery((ContentGalleryBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(GalleryViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContentGallery(ContentGalleryBinding ContentGallery, int fieldId) {
        // Field id 0 means the whole included binding changed, and it sets bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }


}
