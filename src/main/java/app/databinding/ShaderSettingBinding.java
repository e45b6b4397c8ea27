/*
 * Concrete binding for the shader setting layout. Its only binding expression gives the image view
 * the click listener held by SetShaderViewModel. Setting the view model, either directly or
 * through setVariable id 3, registers it as local field 0, sets bit 1 and requests a rebind.
 * executeBindings then reads clickListener and applies it to the image view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.ui.setshader.SetShaderViewModel;

public class ShaderSettingBinding extends AbstractShaderSettingBinding {
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Maps untagged view ids to slots 2 to 4, after the root at 0 and the tagged image view at
        // 1, within the five-slot array that mapBindings builds.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.GPUModesettings_toolbar, 2);
        sViewsWithIds.put(R.id.list_settingMenu, 3);
        sViewsWithIds.put(R.id.tvFastModeInfo, 4);
    }

    @NonNull
    public final ConstraintLayout rootLayout;

    public final ImageView imageView;

    /**
     * Bit 1 marks the view model and bit 2 a full invalidation; the constructor's invalidateAll
     * replaces -1 with 2.
     */
    public long dirtyFlags = -1L;

    public ShaderSettingBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5,
                null, sViewsWithIds));
    }

    private ShaderSettingBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 2 is the toolbar layout, passed as the base's rootLayout argument; it is separate
        // from this class's own rootLayout at slot 0.
        super(bindingComponent, view, 1, (ConstraintLayout) bindings[2],
                (ListView) bindings[3], (TextView) bindings[4]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        imageView = (ImageView) bindings[1];
        imageView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener viewModelClickListener = null;
        SetShaderViewModel viewModel = this.viewModel;

        // Mask 3 accepts either bit, so an invalidation alone still reapplies the listener.
        if ((dirtyFlags & 3) != 0) {
            if (viewModel != null) {
                viewModelClickListener = viewModel.clickListener;
            }
        }
        if ((dirtyFlags & 3) != 0) {
            // With a null view model the listener is null, which clears any listener set earlier.
            this.imageView.setOnClickListener(viewModelClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((SetShaderViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 3 goes through setShaderViewModel; every other id returns false and changes nothing.
        if (3 == variableId) {
            setShaderViewModel((SetShaderViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setShaderViewModel(@Nullable SetShaderViewModel viewModel) {
        // Registers the model as local field 0 so its change notifications reach onFieldChange.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        requestRebind();
    }

    private boolean onChangeViewModel(SetShaderViewModel viewModel, int fieldId) {
        // Only a whole-object change (fieldId 0) marks the binding dirty; other field ids are
        // ignored.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
