/*
 * Binds the player controls layout: a play button, a progress bar and two time labels, found by id
 * under a constraint layout root. No view is bound from data, so the binding only tracks dirty
 * bits. invalidateAll in the constructor sets 2, executeBindings clears the bits, and a
 * whole-object change of the view model sets 1.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.ui.main.MainActivityViewModel;

public class PlayerControlsBinding extends PlayerControlsBindingBase {
    public static final SparseIntArray sViewsWithIds;
    public long dirtyFlags = -1;

    static {
        // Slots 1 to 4 are looked up by id, and slot 0 is the root that is passed to the base
        // class as rootLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.buttonPlay, 1);
        sViewsWithIds.put(R.id.sbPlayBar, 2);
        sViewsWithIds.put(R.id.txPlayTime, 3);
        sViewsWithIds.put(R.id.txTotalTime, 4);
    }

    public PlayerControlsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private PlayerControlsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable local fields; field 0 is the view model.
        super(bindingComponent, root, 1, (ConstraintLayout) bindings[0], (AppCompatImageButton) bindings[1], (ContentLoadingProgressBar) bindings[2], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[4]);
        this.rootLayout.setTag((Object) null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 7 is accepted, and a value of another type there throws
        // ClassCastException from the cast; any other id returns false.
        if (7 == variableId) {
            // The layout binds nothing to the view model; only its type is checked.
            MainActivityViewModel viewModel = (MainActivityViewModel) variable;
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 is the full-invalidation bit, while 1 is kept for view model changes.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A local field other than 0 is not observed here, so the change is reported as not
        // handled.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeViewModel((MainActivityViewModel) object, fieldId);
    }

    private boolean onChangeViewModel(MainActivityViewModel ViewModel, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }
}
