/*
 * Drives the loading overlay's visibility from a MainActivityViewModel. setVariable with id 7
 * stores and registers the model and sets bit 2. executeBindings then reads getTopBarVisibility,
 * registers that LiveData under local id 0, and copies its single integer to five views. A later
 * change to that LiveData sets bit 1, and a property change on the model sets bit 2; each leads to
 * the same recompute.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.dorvinia.stabilizer.ui.main.MainActivityViewModel;

public class MainLoadingBinding extends ImportingLayoutBinding {
    /**
     * Bits: 1 for the visibility LiveData, 2 for the view model, 4 for a full rebind. The mask 7
     * in executeBindings covers all three.
     */
    public long mDirtyFlags;
    @NonNull
    public final LinearLayout progressContainer;

    public MainLoadingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills six slots with no include or id table, and the constructor casts each
        // slot to its view type. Slot 1 becomes progressContainer, the one view field this class
        // declares.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, null));
    }

    private MainLoadingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: id 0 for the visibility LiveData and id 1 for the view model.
        super(bindingComponent, root, 2
                , (Button) bindings[5]
                , (ProgressBar) bindings[4]
                , (FrameLayout) bindings[0]
                , (ConstraintLayout) bindings[2]
                , (TextView) bindings[3]);
        this.mDirtyFlags = -1L;
        (this.loadingButton).setTag(null);
        (this.loadingProgress).setTag(null);
        (this.loadingFrame).setTag(null);
        (this.loadingLayout).setTag(null);
        this.progressContainer = (LinearLayout) bindings[1];
        this.progressContainer.setTag(null);
        (this.loadingText).setTag(null);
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

        MainActivityViewModel mainViewModel = this.mMainViewModel;
        int dynamicUtilSafeUnboxViewModelTopBarVisibilityLiveDataValue = 0;
        // A null view model and a null LiveData value both unbox to 0, which is View.VISIBLE, so
        // all five views show until a real value arrives.
        if ((dirtyFlags & 7L) != 0L) {
            LiveData mainViewModelTopBarVisibility = mainViewModel != null ? mainViewModel.getTopBarVisibility() : null;
            this.updateLiveDataRegistration(0, mainViewModelTopBarVisibility);
            dynamicUtilSafeUnboxViewModelTopBarVisibilityLiveDataValue = ViewDataBinding.safeUnbox(
                    mainViewModelTopBarVisibility != null ? (Integer) mainViewModelTopBarVisibility.getValue() : null);
        }

        // loadingFrame, in slot 0, keeps its own visibility; only the other five views follow the
        // value.
        if ((dirtyFlags & 7L) != 0L) {
            (this.loadingButton).setVisibility(dynamicUtilSafeUnboxViewModelTopBarVisibilityLiveDataValue);
            (this.loadingProgress).setVisibility(dynamicUtilSafeUnboxViewModelTopBarVisibilityLiveDataValue);
            (this.loadingLayout).setVisibility(dynamicUtilSafeUnboxViewModelTopBarVisibilityLiveDataValue);
            (this.progressContainer).setVisibility(dynamicUtilSafeUnboxViewModelTopBarVisibilityLiveDataValue);
            (this.loadingText).setVisibility(dynamicUtilSafeUnboxViewModelTopBarVisibilityLiveDataValue);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the bits with 4, which the mask 7 contains, so the next pass re-reads the
            // LiveData.
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    // Each observable marks its own dirty bit; field id 0 stands for any property.
    @Override
    public boolean onFieldChange(int localFieldId, @NonNull Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeMainViewModelLoadingVisibility((LiveData<Integer>) object, fieldId);
            case 1:
                return this.onChangeMainViewModel((MainActivityViewModel) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Bit 2 makes the next pass fetch the LiveData from the model again and re-register it.
     */
    private boolean onChangeMainViewModel(MainActivityViewModel mainViewModel, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    private boolean onChangeMainViewModelLoadingVisibility(LiveData<Integer> mainViewModelLoadingVisibility, int fieldId) {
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 7 is the variable id of mainViewModel
        if (7 == variableId) {
            MainActivityViewModel mainViewModel = (MainActivityViewModel) variable;
            // Local id 1 ties the model's property notifications to onChangeMainViewModel.
            this.updateRegistration(1, mainViewModel);
            this.mMainViewModel = mainViewModel;
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }

            // Notifies listeners of this binding that variable 7 has changed.
            this.notifyPropertyChanged(7);
            this.requestRebind();
        } else {
            variableSet = false;
        }

        return variableSet;
    }
}
