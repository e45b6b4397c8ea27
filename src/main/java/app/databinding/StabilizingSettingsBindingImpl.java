/*
 * Binds the settings view model's close listener to the image view in binding slot 1. setViewModel
 * sets dirty bit 0x1 and invalidateAll sets 0x2. When either bit is set, executeBindings reads
 * closeClickListener from the current view model and attaches it to that image.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.stabilizer.R;

public class StabilizingSettingsBindingImpl extends StabilizingSettingsBindingBase {

    /**
     * Binding slots for views found by id: the Stabilizingsettings_toolbar layout at 2,
     * list_settingMenu at 3 and tvFastModeInfo at 4; slots 0 and 1 are the tagged root and image.
     */
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.Stabilizingsettings_toolbar, 2);
        sViewsWithIds.put(R.id.list_settingMenu, 3);
        sViewsWithIds.put(R.id.tvFastModeInfo, 4);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    public final android.widget.ImageView mboundView1;

    public StabilizingSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private StabilizingSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2, 3 and 4 fill the base parameters Stabilizingsettings, settingsList and
        // tvFastModeInfo in order; the 1 is the single listener slot, used for the view model.
        super(bindingComponent, root, 1
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2], (android.widget.ListView) bindings[3], (android.widget.TextView) bindings[4]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Replaces the all-ones start value with 0x2, so the first pass attaches the listener,
        // which is null while no view model is set.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener viewModelCloseClickListener = null;
        com.dorvinia.stabilizer.ui.stabilizingSettings.StabilizingSettingsViewModel viewModel = mViewModel;

        // 0x3 is the view-model and refresh-all bits together; closeClickListener is a plain
        // field, so a change to it after binding shows only once one of these bits is set again.
        if ((dirtyFlags & 0x3L) != 0) {
                if (viewModel != null) {
                    // read viewModel.closeClickListener
                    viewModelCloseClickListener = viewModel.closeClickListener;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null view model the listener is null, and the image's click listener is
            // removed.
            this.mboundView1.setOnClickListener(viewModelCloseClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 2 is accepted; other ids return false.
        boolean variableSet = true;
        // 2 is the binding variable id of the view model
        if (2 == variableId) {
            setViewModel((com.dorvinia.stabilizer.ui.stabilizingSettings.StabilizingSettingsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dorvinia.stabilizer.ui.stabilizingSettings.StabilizingSettingsViewModel ViewModel) {
        // Moves listener slot 0 to the new view model, or drops it for null, so a later
        // whole-object notification from it sets 0x1.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment: the pending 0x1 is dropped, since 0x2 alone already re-reads
            // the listener.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeViewModel((com.dorvinia.stabilizer.ui.stabilizingSettings.StabilizingSettingsViewModel) object, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeViewModel(com.dorvinia.stabilizer.ui.stabilizingSettings.StabilizingSettingsViewModel ViewModel, int fieldId) {
        // field id 0 stands for all properties
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public long mDirtyFlags = 0xffffffffffffffffL;
}
