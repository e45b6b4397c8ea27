/*
 * Binding for the settings screen. mapBindings fills four slots (root layout 0, close image 1,
 * toolbar 2, recycler 3); the constructor hands the toolbar and recycler to the base class and
 * keeps the other two. One observer slot follows the SettingViewModel. A model change or a new
 * model sets bit 0x1, and invalidateAll sets 0x2. executeBindings, run on rebind, attaches the
 * model's close listener to the image.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.ui.setting.SettingViewModel;

public class SettingBinding extends AbstractSettingBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // These views have ids but no expression, so they are found by id and placed at slots 2
        // and 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.Setting_toolbar, 2);
        sViewsWithIds.put(R.id.recycler_setting, 3);
    }

    @NonNull
    public final ConstraintLayout rootLayout;

    public final ImageView imageView;

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces that with 0x2
     * before any binding pass.
     */
    public long dirtyFlags = -1L;

    public SettingBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private SettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves a single observer slot, slot 0, which is used for the view model.
        super(bindingComponent, root, 1, (ConstraintLayout) bindings[2], (RecyclerView) bindings[3]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        // Stores this binding on the root under the dataBinding key so it can be looked up from
        // the view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }


    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        android.view.View.OnClickListener viewModelOnCloseClickListener = null;
        SettingViewModel viewModel = this.viewModel;
        if ((dirtyFlags & 3) != 0) {
            if (viewModel != null) {
                viewModelOnCloseClickListener = viewModel.onCloseClickListener;
            }
        }
        if ((dirtyFlags & 3) != 0) {
            this.imageView.setOnClickListener(viewModelOnCloseClickListener);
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
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((SettingViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Only variable id 9 binds; any other id returns false without changes.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (9 == variableId) {
            setSettingViewModel((SettingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Registers the model in observer slot 0, marks bit 0x1 and notifies listeners of variable 9
     * before requesting the rebind.
     */
    @Override
    public void setSettingViewModel(@Nullable SettingViewModel viewModel) {
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        requestRebind();
    }

    private boolean onChangeViewModel(SettingViewModel viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
