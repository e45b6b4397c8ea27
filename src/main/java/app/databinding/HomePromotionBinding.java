/*
 * Binds one home pager page to a HomeViewModel; its only bound value is the gallery click listener
 * on previewImage. setVariable with id 3 stores and registers the view model and sets bit 1, and
 * invalidateAll sets bit 4. executeBindings clears the bits and reattaches the listener when
 * either bit is set. A property change on the view model also sets bit 1 through onFieldChange.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.ui.home.viewmodel.HomeViewModel;

public class HomePromotionBinding extends HomePromotionBindingBase {
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.promotionPreview, 2);
        sViewsWithIds.put(R.id.promotionVideoViewEditor, 3);
        sViewsWithIds.put(R.id.promotionVideoViewVideo, 4);
        sViewsWithIds.put(R.id.buttonPlay, 5);
    }

    public long mDirtyFlags;

    public HomePromotionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 6 slots with no include table. The id map places four views in slots 2
        // to 5, and slots 0 and 1 hold rootLayout and previewImage.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private HomePromotionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: id 0 is the view model.
        super(bindingComponent, root, 1
                , (AppCompatImageButton) bindings[5]
                , (ConstraintLayout) bindings[0]
                , (ImageView) bindings[2]
                , (SurfaceView) bindings[3]
                , (VideoView) bindings[4]
                , (ImageView) bindings[1]);
        this.mDirtyFlags = -1L;
        this.rootLayout.setTag(null);
        this.previewImage.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        HomeViewModel viewModel = this.viewModel;
        OnClickListener viewModelGalleryClickListener;
        // The mask 5 is bit 1 (view model) plus bit 4 (full rebind). A null view model gives a
        // null listener, which removes any click listener from previewImage.
        if ((dirtyFlags & 5L) != 0L) {
            viewModelGalleryClickListener = viewModel != null ? viewModel.getGalleryClickListener() : null;
        } else {
            viewModelGalleryClickListener = null;
        }

        if ((dirtyFlags & 5L) != 0L) {
            (this.previewImage).setOnClickListener(viewModelGalleryClickListener);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 returns true without storing anything or setting a bit, and the cast throws if a
        // non-null value is not an Integer.
        if (1 == variableId) {
            // accepted but not bound to any view
            Integer position = (Integer) variable;
        } else if (3 == variableId) {
            HomeViewModel viewModel = (HomeViewModel) variable;
            // Registering under local id 0 routes the view model's property notifications to
            // onChangeViewModel.
            this.updateRegistration(0, viewModel);
            this.viewModel = viewModel;
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            this.notifyPropertyChanged(3);
            this.requestRebind();
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is read only through the mask 5 in executeBindings, so a full rebind redoes
            // the same single listener.
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    // Field id 0 stands for any property of the view model.
    @Override
    public boolean onFieldChange(int localFieldId, @NonNull Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeViewModel((HomeViewModel) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only field id 0, meaning any property, marks bit 1 and returns true so a rebind is
     * scheduled.
     */
    private boolean onChangeViewModel(HomeViewModel viewModel, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }
}
