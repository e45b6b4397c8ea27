/*
 * Binds an ad dialog view model to the dialog's views through dirty bits. Each observable field of
 * the view model gets its own listener slot, and a change to it sets that field's bit; setVariable
 * sets the view-model bit and invalidateAll sets the refresh-all bit. executeBindings then takes
 * and clears the bits under the lock, and re-reads and re-applies only the values whose masks
 * match. All view updates therefore happen in that pass, not in the change callbacks.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.common.utility.StabilizerAdDialogViewModel;

public class AdDialogBindingImpl extends AdDialogBindingBase {

    /**
     * Root layout from binding slot 0; it has no bindings of its own, and only its tag is cleared.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AdDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the 9 tagged views of the layout into an array indexed by binding slot; with no
        // includes and no id map, every view used here must carry a binding tag.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, null));
    }

    private AdDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go to the base fields by position: 4 buttonContainer, 6 dialogRoot, 2 iconView, 5
        // titleText, 7 closeIcon, 8 messageText, 1 actionIcon, 3 actionText; the 5 is the number
        // of listener slots, 0 to 4, used by updateRegistration.
        super(bindingComponent, root, 5
                , (android.widget.LinearLayout) bindings[4], (androidx.constraintlayout.widget.ConstraintLayout) bindings[6], (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[5], (android.widget.ImageView) bindings[7], (android.widget.TextView) bindings[8]
                , (android.widget.ImageView) bindings[1], (android.widget.TextView) bindings[3]
        );
        // The binding tags are needed only by mapBindings, so they are cleared once the views are
        // found.
        this.buttonContainer.setTag(null);
        this.dialogRoot.setTag(null);
        this.iconView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.closeIcon.setTag(null);
        this.messageText.setTag(null);
        this.actionIcon.setTag(null);
        this.actionText.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Replaces the all-ones start value of mDirtyFlags with the refresh-all bit 0x20 and
        // schedules the first full bind.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // Bits: 0x1 message, 0x2 removeButtonText, 0x4 skipButtonText, 0x8 view model, 0x10
        // dialogVisibility, 0x20 refresh all. The snapshot is taken and cleared under the lock, so
        // changes that arrive during this pass set fresh bits and get their own pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dorvinia.stabilizer.common.utility.StabilizerAdDialogViewModel viewModel = mViewModel;
        java.lang.String viewModelMessageGet1 = null;
        java.lang.String viewModelRemoveButtonTextGet1 = null;
        java.lang.String viewModelSkipButtonTextGet1 = null;
        int androidDatabindingViewDataBindingSafeUnboxViewModelDialogVisibilityGet = 0;
        android.view.View.OnClickListener viewModelOnCloseClickListener = null;

        // 0x3f is the union of all six bits. Each inner mask adds the view-model bit 0x8 and the
        // refresh-all bit 0x20 to its field's bit, so a new view model or invalidateAll re-reads
        // every value.
        if ((dirtyFlags & 0x3fL) != 0) {
            // onCloseClickListener is a plain field with no change notification, so it is re-read
            // only on 0x28, when the view model is replaced or everything is invalidated.
            if ((dirtyFlags & 0x28L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.onCloseClickListener
                        viewModelOnCloseClickListener = viewModel.onCloseClickListener;
                    }
            }
            // Example: a set() on message sets only 0x1; 0x29 matches and actionText is updated,
            // while 0x28, 0x2a, 0x2c and 0x38 all miss, so no other view is touched.
            if ((dirtyFlags & 0x29L) != 0) {
                    ObservableField<String> viewModelMessage = null;
                    if (viewModel != null) {
                        // read viewModel.message
                        viewModelMessage = viewModel.message;
                    }
                    // Moves listener slot 0 onto the current message field, or drops it when the
                    // field or the view model is null, so later set() calls on that field raise
                    // bit 0x1.
                    updateRegistration(0, viewModelMessage);
                    if (viewModelMessage != null) {
                        // read viewModel.message.get()
                        viewModelMessageGet1 = viewModelMessage.get();
                    }
            }
            if ((dirtyFlags & 0x2aL) != 0) {
                    ObservableField<String> viewModelRemoveButtonText = null;
                    if (viewModel != null) {
                        // read viewModel.removeButtonText
                        viewModelRemoveButtonText = viewModel.removeButtonText;
                    }
                    updateRegistration(1, viewModelRemoveButtonText);
                    if (viewModelRemoveButtonText != null) {
                        // read viewModel.removeButtonText.get()
                        viewModelRemoveButtonTextGet1 = viewModelRemoveButtonText.get();
                    }
            }
            if ((dirtyFlags & 0x2cL) != 0) {
                    ObservableField<String> viewModelSkipButtonText = null;
                    if (viewModel != null) {
                        // read viewModel.skipButtonText
                        viewModelSkipButtonText = viewModel.skipButtonText;
                    }
                    updateRegistration(2, viewModelSkipButtonText);
                    if (viewModelSkipButtonText != null) {
                        // read viewModel.skipButtonText.get()
                        viewModelSkipButtonTextGet1 = viewModelSkipButtonText.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                    ObservableField<Integer> viewModelDialogVisibility = null;
                    if (viewModel != null) {
                        // read viewModel.dialogVisibility
                        viewModelDialogVisibility = viewModel.dialogVisibility;
                    }
                    updateRegistration(4, viewModelDialogVisibility);
                    // safeUnbox turns a null field or a null value into 0, which is View.VISIBLE,
                    // so both views are shown while the visibility is unknown.
                    androidDatabindingViewDataBindingSafeUnboxViewModelDialogVisibilityGet = ViewDataBinding.safeUnbox(viewModelDialogVisibility != null ? viewModelDialogVisibility.get() : null);
            }
        }
        // The same close listener goes on buttonContainer, dialogRoot and actionIcon; a null
        // listener removes the listener from all three.
        if ((dirtyFlags & 0x28L) != 0) {
            this.buttonContainer.setOnClickListener(viewModelOnCloseClickListener);
            this.dialogRoot.setOnClickListener(viewModelOnCloseClickListener);
            this.actionIcon.setOnClickListener(viewModelOnCloseClickListener);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            this.iconView.setVisibility(androidDatabindingViewDataBindingSafeUnboxViewModelDialogVisibilityGet);
            this.closeIcon.setVisibility(androidDatabindingViewDataBindingSafeUnboxViewModelDialogVisibilityGet);
        }
        // Texts are applied crosswise by view model field: skipButtonText to titleText,
        // removeButtonText to messageText, and message to actionText.
        if ((dirtyFlags & 0x2cL) != 0) {
            this.titleText.setText(viewModelSkipButtonTextGet1);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            this.messageText.setText(viewModelRemoveButtonTextGet1);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            this.actionText.setText(viewModelMessageGet1);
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
        boolean variableSet = true;
        // 4 is the binding variable id of the view model
        if (4 == variableId) {
            StabilizerAdDialogViewModel viewModel = (StabilizerAdDialogViewModel) variable;
            updateRegistration(3, viewModel);
            this.mViewModel = viewModel;
            synchronized (this) {
                // Bit 0x8 is in every read mask, so swapping the view model, even to null,
                // re-reads all five values.
                mDirtyFlags |= 0x8L;
            }
            notifyPropertyChanged(4);
            super.requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR: pending field bits are dropped, because 0x20 alone
            // already matches every mask.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 message, 1 removeButtonText, 2
        // skipButtonText, 3 view model, 4 dialogVisibility; an unknown slot returns false, and no
        // rebind follows.
        switch (localFieldId) {
            case 0: {
                return onChangeViewModelMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            }
            case 1: {
                return onChangeViewModelRemoveButtonText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            }
            case 2: {
                return onChangeViewModelSkipButtonText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            }
            case 3: {
                return onChangeViewModel((com.dorvinia.stabilizer.common.utility.StabilizerAdDialogViewModel) object, fieldId);
            }
            case 4: {
                return onChangeViewModelDialogVisibility((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeViewModelMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelMessage, int fieldId) {
        // field id 0 stands for all properties
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class that a rebind is needed; a change to a single
            // named property returns false and leaves the bits as they are.
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRemoveButtonText(androidx.databinding.ObservableField<java.lang.String> ViewModelRemoveButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSkipButtonText(androidx.databinding.ObservableField<java.lang.String> ViewModelSkipButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.dorvinia.stabilizer.common.utility.StabilizerAdDialogViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDialogVisibility(androidx.databinding.ObservableField<java.lang.Integer> ViewModelDialogVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    public long mDirtyFlags = 0xffffffffffffffffL;
}
