/*
 * Binds a stabilizing-setting row. The constructor takes the root, a title TextView and an on/off
 * Button from the mapBindings array and passes the latter two to the base binding. It then tags
 * the root with this binding and requests a first pass. setVariable and onFieldChange only check
 * ids and set flags, and no step writes to a view. hasPendingBindings is therefore true just from
 * an invalidation or view-model change until the next executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.ui.stabilizingSettings.StabilizingSettingsViewModel;

/**
 * Binding with no view writes. executeBindings only clears the flags.
 */
public class StabilizingSettingItemBinding extends AbstractStabilizingSettingItemBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The title is slot 1 and the button slot 2; the casts in the private constructor rely on
        // this pairing.
        sViewsWithIds.put(R.id.list_title, 1);
        sViewsWithIds.put(R.id.btOnoff, 2);
    }

    @NonNull
    public final RelativeLayout rootLayout;
    /**
     * -1 makes hasPendingBindings true even before invalidateAll runs.
     */
    public long dirtyFlags = -1L;

    public StabilizingSettingItemBinding(DataBindingComponent bindingComponent, View view) {
        // 3 slots: 0 is the root, and 1 and 2 come from sViewsWithIds.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, null,
                sViewsWithIds));
    }

    private StabilizingSettingItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // One local field: slot 0, the view model that onFieldChange sends to onChangeViewModel.
        super(bindingComponent, view, 1, (Button) bindings[2], (TextView) bindings[1]);
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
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
            // Any nonzero value reports pending work until executeBindings resets it to 0.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((StabilizingSettingsViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 1 and 3 return true and the value is only cast, so a value of the wrong type throws
        // ClassCastException.
        if (1 == variableId) {
            Integer currentValue = (Integer) variable;
        } else if (3 == variableId) {
            StabilizingSettingsViewModel viewModel = (StabilizingSettingsViewModel) variable;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    private boolean onChangeViewModel(StabilizingSettingsViewModel viewModel, int fieldId) {
        // fieldId 0 marks the binding pending, but no view changes follow.
        if (fieldId == 0) {
            synchronized (this) {
                // Example: after a pass clears dirtyFlags to 0, a change makes it 1, and
                // hasPendingBindings stays true until the next executeBindings.
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
