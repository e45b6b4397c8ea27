/*
 * Binds an export target picker. Each of two image buttons gets a PositionClickListener carrying
 * its position, and onItemClick turns that position into a selectTargetSns call on the bound
 * ExportViewModel. The target comes back through the view model's LiveData: executeBindings reads
 * it and marks the matching button as selected. setExportViewModel and onFieldChange only set
 * dirty bits, and the pass that follows snapshots and clears those bits, then does just the work
 * they call for.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.ui.export.ExportViewModel;

import app.ui.click.PositionClickListener;

/**
 * Export screen with two selectable buttons. A click selects a target on the view model, and each
 * button's selected state follows the view model's target LiveData.
 */
public class ShareTargetBinding extends AbstractShareTargetBinding implements PositionClickListener.ClickAction{

    /**
     * Slots 3 and 4 are the two frames. Slots 1 and 2, the buttons, are not in this map but are
     * still read from the same array.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final ImageView saveButton;
    @NonNull
    public final ImageView dorviniaButton;
    @Nullable
    public final View.OnClickListener saveClickListener;
    @Nullable
    public final View.OnClickListener dorviniaClickListener;
    /**
     * -1 sets every bit, so work counts as pending from the start; the constructor's invalidateAll
     * then replaces it with 4.
     */
    public long dirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.filesave, 3);
        sViewsWithIds.put(R.id.dorvinia, 4);
    }

    public ShareTargetBinding(DataBindingComponent bindingComponent, View root) {
        // 5 slots: 0 is the root, 1 and 2 the buttons, and 3 and 4 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ShareTargetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: slot 0 watches the target LiveData and slot 1 the view model.
        super(bindingComponent, root, 2, (FrameLayout) bindings[3],
                (FrameLayout) bindings[4],
                (ConstraintLayout) bindings[0]);
        this.saveButton = (ImageView) bindings[1];
        this.saveButton.setTag(null);
        this.dorviniaButton = (ImageView) bindings[2];
        this.dorviniaButton.setTag(null);
        this.rootLayout.setTag(null);
        // The binding is stored on the root under the dataBinding id key, a keyed tag separate
        // from the plain tags cleared above.
        root.setTag(R.id.dataBinding, this);
        // The position passed here tells onItemClick which button fired.
        this.saveClickListener = new PositionClickListener(this, 1);
        this.dorviniaClickListener = new PositionClickListener(this, 2);
        // Runs after every final field is set, because the pass it requests reads both listeners
        // and both buttons.
        invalidateAll();
    }

    @Override
    public final void onItemClick(int position, View v) {
        // Read once into a local, so both cases test and call the same reference.
        ExportViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        ExportViewModel viewModel1 = null;

        // 1 selects NONE and 2 selects KINEMATER. Other positions, or a null view model, do
        // nothing.
        switch(position) {
            // Position 2 comes from dorviniaClickListener.
            case 2: {
                viewModel1 = viewModel;
                viewModelJavaLangObjectNull = (viewModel1) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel1.selectTargetSns(ExportViewModel.TargetSns.KINEMATER);
                }
                break;
            }
            // Position 1 comes from saveClickListener.
            case 1: {
                viewModel1 = viewModel;
                viewModelJavaLangObjectNull = (viewModel1) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel1.selectTargetSns(ExportViewModel.TargetSns.NONE);
                }
                break;
            }
        }
    }


    @Override
        public void executeBindings() {
            long dirtyFlags;
            // Snapshot and clear under the lock. A change flagged while this pass runs sets fresh
            // bits on the field, so it is not wiped by the reset.
            synchronized (this) {
                dirtyFlags = this.dirtyFlags;
                this.dirtyFlags = 0;
            }
            ExportViewModel viewModel = this.viewModel;
            boolean dorviniaSelected = false;
            boolean noneSelected = false;
            ExportViewModel.TargetSns selectedSns = null;
            // Mask 7 is LiveData changed (1), view model changed (2) and full invalidation (4).
            if ((dirtyFlags & 7) != 0L) {
                LiveData<ExportViewModel.TargetSns> targetSnsLiveData;
                // With no view model, null is passed to the registration below and no target is
                // read.
                if (viewModel != null) {
                    targetSnsLiveData = viewModel.getTargetSnsLiveData();
                } else {
                    targetSnsLiveData = null;
                }
                // Registered on every pass, so slot 0 follows the LiveData of whichever view model
                // is current.
                updateLiveDataRegistration(0, targetSnsLiveData);

                if (targetSnsLiveData != null) {
                    selectedSns = targetSnsLiveData.getValue();
                }
                // A null target value leaves both buttons unselected.
                dorviniaSelected = (selectedSns == ExportViewModel.TargetSns.KINEMATER);
                noneSelected = (selectedSns == ExportViewModel.TargetSns.NONE);
                if ((dirtyFlags & 7) != 0L) {
                    dirtyFlags |= dorviniaSelected ? 64 : 32;
                }
                if ((dirtyFlags & 7) != 0L) {
                    dirtyFlags |= noneSelected ? 16 : 8;
                }
            }
            // Listeners are fixed at construction, so they are attached only on full invalidation.
            if ((dirtyFlags & 0x4L) != 0L) {
                this.saveButton.setOnClickListener(saveClickListener);
                this.dorviniaButton.setOnClickListener(dorviniaClickListener);
            }
            // Example: the target LiveData posts KINEMATER, slot 0 sets bit 1, and this pass sees
            // dirtyFlags 1. dorviniaSelected is true and noneSelected false, so the dorvinia
            // button is selected and the save button cleared.
            if ((dirtyFlags & 7) != 0L) {
                this.saveButton.setSelected(noneSelected);
                this.dorviniaButton.setSelected(dorviniaSelected);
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
                // 4 alone is enough, since every check in executeBindings masks with 7 or 4. A
                // full pass therefore redoes the registration, the listeners and the selection.
                dirtyFlags = 4;
            }
            requestRebind();
        }

        @Override
        public boolean setVariable(int variableId, @Nullable Object variable) {
            boolean variableSet = true;
            // Only id 3 is accepted.
            if (3 == variableId) {
                setExportViewModel((ExportViewModel) variable);
            } else {
                variableSet = false;
            }
            return variableSet;
        }

        @Override
        public void setExportViewModel(@Nullable ExportViewModel viewModel) {
            // Observes the new model in slot 1, so its changes reach onChangeViewModel and set bit
            // 2.
            updateRegistration(1, viewModel);
            this.viewModel = viewModel;
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            // 3 is the same id that setVariable accepts. requestRebind then schedules the pass
            // that reads the new model's LiveData.
            notifyPropertyChanged(3);
            requestRebind();
        }

        @Override
        public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            // Slot 0 (LiveData) sets bit 1; slot 1 (view model) sets bit 2.
            switch (localFieldId) {
                case 0:
                    return onChangeViewModelTargetSnsLiveData((LiveData<ExportViewModel.TargetSns>) object, fieldId);
                case 1:
                    return onChangeViewModel((ExportViewModel) object, fieldId);
            }
            return false;
        }

        private boolean onChangeViewModelTargetSnsLiveData(LiveData<ExportViewModel.TargetSns> viewModelTargetSnsLiveData, int fieldId) {
            // Returning true reports that the change set bit 1; any fieldId other than 0 is
            // ignored.
            if (fieldId == 0) {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            return false;
        }

        private boolean onChangeViewModel(ExportViewModel viewModel, int fieldId) {
            // Bit 2 lies inside mask 7, so a change on the view model makes the next pass fetch
            // the target LiveData again and re-register it.
            if (fieldId == 0) {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
            return false;
        }

}
