/*
 * Wires the splash screen's four buttons to its view model. Each button gets a
 * PositionClickListener that carries a position from 1 to 4 and targets this binding as its
 * ClickAction. onItemClick reads mViewModel at click time and sets one of the view model's flags
 * to true. The listeners are attached only when the refresh-all bit is set, so replacing the view
 * model needs no rewiring.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.ui.click.PositionClickListener;

import com.dorvinia.stabilizer.R;

public class SplashBinding extends AbstractSplashBinding implements PositionClickListener.ClickAction {

    /**
     * Maps layout view ids to binding slots 5 to 20 for views that are found by id rather than by
     * binding tag; slots 0 to 4 are left for tagged views.
     */
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.sp_tempView, 5);
        sViewsWithIds.put(R.id.guidelineTop, 6);
        sViewsWithIds.put(R.id.splashLogo, 7);
        sViewsWithIds.put(R.id.guidelineMid, 8);
        sViewsWithIds.put(R.id.splashBottomMarkerHolder, 9);
        sViewsWithIds.put(R.id.splashWordmark, 10);
        sViewsWithIds.put(R.id.tospp_popup, 11);
        sViewsWithIds.put(R.id.tx_head, 12);
        sViewsWithIds.put(R.id.tx_body, 13);
        sViewsWithIds.put(R.id.tx_tail, 14);
        sViewsWithIds.put(R.id.ln_center, 15);
        sViewsWithIds.put(R.id.permission_popup, 16);
        sViewsWithIds.put(R.id.tx_permshead, 17);
        sViewsWithIds.put(R.id.tx_permsbody, 18);
        sViewsWithIds.put(R.id.tx_permstail, 19);
        sViewsWithIds.put(R.id.ln_permscenter, 20);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Each is created in the constructor with the position named in its field, 1 to 4, and is
     * reused across rebinds.
     */
    public final View.OnClickListener mCallback3;
    public final View.OnClickListener mCallback4;
    public final View.OnClickListener mCallback2;
    public final View.OnClickListener mCallback1;

    public SplashBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects 21 views: the tagged ones by their tag and the rest through sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }

    private SplashBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views go to the base class by position, so this cast list must keep the order of its
        // constructor parameters; the 1 is the single listener slot, used for the view model.
        super(bindingComponent, root, 1
                , (androidx.constraintlayout.widget.Guideline) bindings[8], (androidx.constraintlayout.widget.Guideline) bindings[6], (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[20], (androidx.constraintlayout.widget.ConstraintLayout) bindings[16], (android.opengl.GLSurfaceView) bindings[5], (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
                , (android.widget.ImageView) bindings[7], (android.widget.ImageView) bindings[10], (androidx.constraintlayout.widget.ConstraintLayout) bindings[11], (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[13], (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[12], (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[18], (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[17], (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.agreeButton.setTag(null);
        this.disagreeButton.setTag(null);
        this.permsAgreeButton.setTag(null);
        this.permsDisagreeButton.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Each listener gets this binding as its ClickAction and a fixed position, which
        // onItemClick switches on.
        mCallback3 = new PositionClickListener(this, 3);
        mCallback4 = new PositionClickListener(this, 4);
        mCallback2 = new PositionClickListener(this, 2);
        mCallback1 = new PositionClickListener(this, 1);
        // Replaces the all-ones start value with 0x2, so the first pass attaches the listeners.
        invalidateAll();
    }

    @Override
    public final void onItemClick(int position, @NonNull View view) {
        // From the wiring in executeBindings: 1 comes from disagreeButton and sets tosPopupShown,
        // 2 from agreeButton sets permissionDialogShown, 3 from permsDisagreeButton sets
        // navigateToMain, and 4 from permsAgreeButton sets showSettings; any other position does
        // nothing.
        switch (position) {
            case 1: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.dorvinia.stabilizer.ui.splash.SplashViewModel viewModel = mViewModel;

                // mViewModel is read at click time, so a click after the view model is replaced
                // reaches the new one, and a click while it is null is ignored.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // viewModel.tosPopupShown.i(java.lang.Boolean.TRUE)
                    viewModel.getTosPopupShown().setValue(true);
                }
                break;
            }
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.dorvinia.stabilizer.ui.splash.SplashViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // viewModel.permissionDialogShown.i(java.lang.Boolean.TRUE)
                    viewModel.getPermissionDialogShown().setValue(true);
                }
                break;
            }
            case 3: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.dorvinia.stabilizer.ui.splash.SplashViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // viewModel.navigateToMain.i(java.lang.Boolean.TRUE)
                    viewModel.getNavigateToMain().setValue(true);
                }
                break;
            }
            case 4: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.dorvinia.stabilizer.ui.splash.SplashViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // viewModel.showSettings.i(java.lang.Boolean.TRUE)
                    viewModel.getShowSettings().setValue(true);
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        // Bits: 0x1 view model, 0x2 refresh all. Only 0x2 triggers work, so a pass caused by
        // setSplashViewModel just clears its bit without touching the views.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction mDirtyFlags is 0x2, so this block runs once; a later
        // setSplashViewModel leaves 0x1, 0x1 & 0x2 is 0, and the same listeners stay attached.
        if ((dirtyFlags & 0x2L) != 0) {
            this.agreeButton.setOnClickListener(mCallback2);
            this.disagreeButton.setOnClickListener(mCallback1);
            this.permsAgreeButton.setOnClickListener(mCallback4);
            this.permsDisagreeButton.setOnClickListener(mCallback3);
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
        // Only variable id 3, the view model, is accepted; any other id returns false and changes
        // nothing.
        boolean variableSet = true;
        // 3 is the binding variable id of the view model
        if (3 == variableId) {
            setSplashViewModel((com.dorvinia.stabilizer.ui.splash.SplashViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSplashViewModel(@Nullable com.dorvinia.stabilizer.ui.splash.SplashViewModel SplashViewModel) {
        // Moves listener slot 0 to the new view model, or drops it for null, so a whole-object
        // notification from it sets 0x1 through onChangeViewModel.
        updateRegistration(0, SplashViewModel);
        this.mViewModel = SplashViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR: a pending 0x1 is dropped, which loses nothing,
            // since 0x1 alone updates no view.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot; any other id returns false and requests no rebind.
        switch (localFieldId) {
            case 0: {
                return onChangeViewModel((com.dorvinia.stabilizer.ui.splash.SplashViewModel) object, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeViewModel(com.dorvinia.stabilizer.ui.splash.SplashViewModel ViewModel, int fieldId) {
        // field id 0 stands for all properties
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true makes the base class schedule a rebind, which finds only 0x1 and
            // applies nothing.
            return true;
        }
        return false;
    }

    public long mDirtyFlags = 0xffffffffffffffffL;
}
