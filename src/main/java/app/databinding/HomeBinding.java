/*
 * Binds the home screen, taking the action button's click listener from the view model and looking
 * up the video pager by id. setViewModel observes the new model, marks it dirty and requests a
 * rebind. executeBindings then copies and clears the dirty bits under the lock. If the model or a
 * full invalidation is pending, it reads the listener and sets it on the button.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.ui.home.viewmodel.HomeViewModel;

public class HomeBinding extends HomeBindingBase {

    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout rootLayout;

    public long dirtyFlags = -1;

    static {sViewsWithIds = new SparseIntArray();
        // Only the pager is found by id; slot 1, the action button, is found by the binding tag
        // the layout gives it, and slot 0 is the root.
        sViewsWithIds.put(R.id.homeVideoPager, 2);
    }

    public HomeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private HomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (AppCompatImageButton) bindings[1]
                , (ViewPager2) bindings[2]
        );
        // Clears the binding tag once the view has been mapped.
        this.actionButton.setTag(null);
        this.rootLayout = ((ConstraintLayout) bindings[0]);
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(HomeViewModel ViewModel){
        // Registers the model as local field 0, so its change notifications arrive in
        // onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // 6 is the same variable id that setVariable accepts.
        notifyPropertyChanged(6);
        super.requestRebind();
    }



    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared in one locked step, so a change that arrives while
            // binding marks a fresh rebind instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener viewModelCreateClickListener = null;
        HomeViewModel viewModel = mViewModel;
        // Mask 0x3 covers the model bit 0x1 and the invalidation bit 0x2; after the constructor
        // the flags are 0x2, so the listener is set on the first pass even with no model.
        if ((dirtyFlags & 0x3L) != 0) {
                // With no view model the listener stays null, which clears any click handler on
                // the button.
                if (viewModel != null) {
                    viewModelCreateClickListener = viewModel.getCreateClickListener();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.actionButton.setOnClickListener(viewModelCreateClickListener);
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
            return onChangeViewModel((HomeViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(HomeViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }


}
