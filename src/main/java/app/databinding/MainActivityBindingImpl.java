/*
 * Concrete binding for the main screen layout. Static tables tell mapBindings how to fill a
 * 17-slot array: slots 0–10 are tagged views, 11 and 12 are the included importing and
 * bottom-sheet layouts, and 13–16 are views found only by id. The constructor casts those slots
 * into fields, clears their tags and calls invalidateAll. Later changes to the view model or its
 * three LiveData visibility values arrive through onFieldChange, which sets bits in mDirtyFlags
 * and schedules a rebind. executeBindings then snapshots and clears the bits, re-reads only the
 * values those bits touch, writes them to views and finally runs the two included bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dorvinia.stabilizer.R;

import java.util.Locale;

public class MainActivityBindingImpl extends MainActivityBinding  {

    /**
     * Size 17 matches the slot count passed to mapBindings. Each setIncludes call names the slot
     * of the parent container (1 is layoutCtrl, 10 is sheetDraggableContent) and the slot where
     * the included binding lands.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(1, 
            new String[] {"importing_layout"},
            new int[] {11},
            new int[] {R.layout.importing_layout});
        sIncludes.setIncludes(10, 
            new String[] {"main_bottom_sheet"},
            new int[] {12},
            new int[] {R.layout.main_bottom_sheet});
        // These views have an id but no expression; mapBindings finds them by id and stores them
        // at the listed slots so the constructor can pass them to the base class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.preViewGlSurfaceView, 13);
        sViewsWithIds.put(R.id.toolbarHolder, 14);
        sViewsWithIds.put(R.id.seekbarwrapper, 15);
        sViewsWithIds.put(R.id.draghandle, 16);
    }
    // views
    @NonNull
    public final ImageView mboundView2;
    /**
     * mboundView2 and mboundView3 come from slots 2 and 3 and exist only in this class; they
     * receive the back and start click listeners.
     */
    @NonNull
    public final ImageView mboundView3;

    /**
     * mapBindings walks the inflated tree under root and returns the slot array that the private
     * constructor unpacks.
     */
    public MainActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * The 6 reserves observer slots 0 to 5, which are the same ids onFieldChange switches on; slot
     * 0 of the array is the root panel.
     */
    private MainActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6
            , (app.databinding.PlayerControlsBindingBase) bindings[12]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (app.databinding.ImportingLayoutBinding) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.sothree.slidinguppanel.SlidingUpPanelLayout) bindings[0]
            , (com.dorvinia.stabilizer.ui.main.NxSurfaceView) bindings[13]
            , (com.dorvinia.stabilizer.common.utility.VerticalSeekBar) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            );
        // Makes this binding the container of the included binding, so a rebind requested by the
        // included binding is routed through this one.
        setContainedBinding(this.bottomSheet);
        // The tags are needed only by mapBindings to locate views, so each mapped view gets its
        // tag reset to null.
        this.imageLeft.setTag(null);
        this.imageRight.setTag(null);
        setContainedBinding(this.importingLayout);
        this.layoutCtrl.setTag(null);
        this.panel.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.sbWarp.setTag(null);
        this.sheetDraggableContent.setTag(null);
        this.tvTitle.setTag(null);
        this.tvWarpText.setTag(null);
        this.tvWarpValue.setTag(null);
        // Stores this binding on the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // Runs before any view model is set, so the first pass writes every view from default
        // values.
        invalidateAll();
    }

    /**
     * 0x40 replaces any pending bits with the invalidate-all flag. Because 0x40 is part of every
     * mask in executeBindings (0x49, 0x48, 0x4c, 0x68), the next pass recomputes and writes every
     * bound value. Both included bindings are invalidated before the rebind is requested.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        importingLayout.invalidateAll();
        bottomSheet.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding has any dirty bit or if either included binding reports
     * pending work; the lock guards only the read of mDirtyFlags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (importingLayout.hasPendingBindings()) {
            return true;
        }
        if (bottomSheet.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only variable id 7, the main view model, is accepted; any other id changes nothing and
     * returns false, telling the caller the variable does not belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            setMainViewModel((com.dorvinia.stabilizer.ui.main.MainActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration moves observer slot 3 from the old model to the new one, or clears it for
     * null. Bit 0x8 then marks every model-dependent value dirty, and notifyPropertyChanged(7)
     * informs listeners of this binding before the rebind is scheduled.
     */
    @Override
    public void setMainViewModel(@Nullable com.dorvinia.stabilizer.ui.main.MainActivityViewModel MainViewModel) {
        updateRegistration(3, MainViewModel);
        this.mMainViewModel = MainViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * localFieldId is the observer slot given to updateRegistration or updateLiveDataRegistration,
     * and each handler sets bit 1 << slot; for example, slot 5 sets 0x20. A true result makes the
     * base class request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMainViewModelSn((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeBottomSheet((app.databinding.PlayerControlsBindingBase) object, fieldId);
            case 2 :
                return onChangeMainViewModelTopBar((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeMainViewModel((com.dorvinia.stabilizer.ui.main.MainActivityViewModel) object, fieldId);
            case 4 :
                return onChangeImportingLayout((app.databinding.ImportingLayoutBinding) object, fieldId);
            case 5 :
                return onChangeMainViewModelBottomBar((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    // field id 0 means that every property changed
    private boolean onChangeMainViewModelSn(androidx.lifecycle.LiveData<java.lang.Integer> MainViewModelSn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBottomSheet(app.databinding.PlayerControlsBindingBase BottomSheet, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMainViewModelTopBar(androidx.lifecycle.LiveData<java.lang.Integer> MainViewModelTopBar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMainViewModel(com.dorvinia.stabilizer.ui.main.MainActivityViewModel MainViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeImportingLayout(app.databinding.ImportingLayoutBinding ImportingLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMainViewModelBottomBar(androidx.lifecycle.LiveData<java.lang.Integer> MainViewModelBottomBar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Forwarding the owner lets the included layouts observe their own LiveData under the same
     * lifecycle as this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.importingLayout.setLifecycleOwner(lifecycleOwner);
        this.bottomSheet.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * The dirty bits are copied and cleared under the lock, so a change that arrives while views
     * are being written sets a fresh bit and triggers another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With no model, the unboxed visibilities stay 0 (View.VISIBLE), and the drawables and
        // listeners stay null.
        int androidxDatabindingViewDataBindingSafeUnboxMainViewModelSnGet = 0;
        int androidxDatabindingViewDataBindingSafeUnboxMainViewModelTopBarGet = 0;
        com.dorvinia.stabilizer.ui.main.MainActivityViewModel mainViewModel = mMainViewModel;
        android.view.View.OnClickListener mainViewModelLeftListener = null;
        androidx.lifecycle.LiveData<java.lang.Integer> mainViewModelSn = null;
        androidx.lifecycle.LiveData<java.lang.Integer> mainViewModelBottomBar = null;
        android.graphics.drawable.Drawable imgLeft = null;
        int androidxDatabindingViewDataBindingSafeUnboxMainViewModelBottomBarGet = 0;
        android.graphics.drawable.Drawable imgRight = null;
        androidx.lifecycle.LiveData<java.lang.Integer> mainViewModelTopBar = null;
        android.view.View.OnClickListener mainViewModelRightListener = null;

        // 0x6d is the union of the four read masks below, so this block is skipped when only bits
        // 0x2 or 0x10 are set.
        if ((dirtyFlags & 0x6dL) != 0) {


            // 0x49 combines invalidate-all (0x40), a new model (0x8) and a change of the sn
            // LiveData (0x1); any of them re-reads that value.
            if ((dirtyFlags & 0x49L) != 0) {

                    if (mainViewModel != null) {
                        // read mainViewModel.stabilizingSeekBarVisibility
                        mainViewModelSn = mainViewModel.getStabilizingSeekBarVisibility();
                    }
                    // Re-points observer slot 0 at the current LiveData and drops the previous
                    // one; passing null stops observation.
                    updateLiveDataRegistration(0, mainViewModelSn);


                    // safeUnbox maps a null value to 0, which setVisibility treats as
                    // View.VISIBLE.
                    if (mainViewModelSn != null) {
                        // read mainViewModel.stabilizingSeekBarVisibility.getValue()
                        androidxDatabindingViewDataBindingSafeUnboxMainViewModelSnGet = androidx.databinding.ViewDataBinding.safeUnbox(mainViewModelSn.getValue());
                    }
            }
            // Listeners and drawables are not observable, so they refresh only on invalidate-all
            // or a new model (0x48), not on LiveData changes.
            if ((dirtyFlags & 0x48L) != 0) {

                        // The drawables come from the view model's application, which must be non-null
                        // whenever a view model is set.
                        if (mainViewModel != null) {
                            // read mainViewModel.startClickListener
                            mainViewModelRightListener = mainViewModel.getStartClickListener();

                            // zh_CN and zh_TW locales show the board image on both sides
                            imgLeft = mainViewModel.getApplication().getResources().getDrawable(R.drawable.rectangle_org);
                            // The check is a substring test on the locale string, so a form with a
                            // script such as zh_CN_#Hans also matches, while zh_HK does not.
                            if (Locale.getDefault().toString().contains("zh_CN")
                                    || Locale.getDefault().toString().contains("zh_TW")) {
                                imgLeft = mainViewModel.getApplication().getResources().getDrawable(R.drawable.img_board);
                            }

                            imgRight = mainViewModel.getApplication().getResources().getDrawable(R.drawable.rectangle_stab);
                            if (Locale.getDefault().toString().contains("zh_CN")
                                    || Locale.getDefault().toString().contains("zh_TW")) {
                                imgRight = mainViewModel.getApplication().getResources().getDrawable(R.drawable.img_board);
                            }

                            // read mainViewModel.backClickListener
                            mainViewModelLeftListener = mainViewModel.getBackClickListener();
                        }
            }
            // 0x4c means invalidate-all, a new model or a topBar LiveData change (0x4).
            if ((dirtyFlags & 0x4cL) != 0) {

                    if (mainViewModel != null) {
                        // read mainViewModel.topBarVisibility
                        mainViewModelTopBar = mainViewModel.getTopBarVisibility();
                    }
                    updateLiveDataRegistration(2, mainViewModelTopBar);


                    if (mainViewModelTopBar != null) {
                        // read mainViewModel.topBarVisibility.getValue()
                        androidxDatabindingViewDataBindingSafeUnboxMainViewModelTopBarGet = androidx.databinding.ViewDataBinding.safeUnbox(mainViewModelTopBar.getValue());
                    }
            }
            // 0x68 means invalidate-all, a new model or a bottomBar LiveData change (0x20).
            if ((dirtyFlags & 0x68L) != 0) {

                    if (mainViewModel != null) {
                        // read mainViewModel.bottomBarVisibility
                        mainViewModelBottomBar = mainViewModel.getBottomBarVisibility();
                    }
                    updateLiveDataRegistration(5, mainViewModelBottomBar);


                    if (mainViewModelBottomBar != null) {
                        // read mainViewModel.bottomBarVisibility.getValue()
                        androidxDatabindingViewDataBindingSafeUnboxMainViewModelBottomBarGet = androidx.databinding.ViewDataBinding.safeUnbox(mainViewModelBottomBar.getValue());
                    }
            }
        }
        // Each write uses the same mask as its read above, so a view is touched only when its
        // input was recomputed in this pass.
        if ((dirtyFlags & 0x68L) != 0) {

            this.tvWarpText.setVisibility(androidxDatabindingViewDataBindingSafeUnboxMainViewModelBottomBarGet);
            this.tvWarpValue.setVisibility(androidxDatabindingViewDataBindingSafeUnboxMainViewModelBottomBarGet);
        }
        // With a null model, these calls clear both images and remove both click listeners.
        if ((dirtyFlags & 0x48L) != 0) {

            this.imageLeft.setImageDrawable(imgLeft);
            this.imageRight.setImageDrawable(imgRight);
            this.mboundView2.setOnClickListener(mainViewModelLeftListener);
            this.mboundView3.setOnClickListener(mainViewModelRightListener);
        }
        // One value drives four views, so the warp seek bar, the title and both images show or
        // hide together.
        if ((dirtyFlags & 0x49L) != 0) {

            this.imageLeft.setVisibility(androidxDatabindingViewDataBindingSafeUnboxMainViewModelSnGet);
            this.imageRight.setVisibility(androidxDatabindingViewDataBindingSafeUnboxMainViewModelSnGet);
            this.sbWarp.setVisibility(androidxDatabindingViewDataBindingSafeUnboxMainViewModelSnGet);
            this.tvTitle.setVisibility(androidxDatabindingViewDataBindingSafeUnboxMainViewModelSnGet);
        }
        // The top-bar value is applied to the root of the included importing layout, not to a view
        // of this layout.
        if ((dirtyFlags & 0x4cL) != 0) {

            this.importingLayout.getRoot().setVisibility(androidxDatabindingViewDataBindingSafeUnboxMainViewModelTopBarGet);
        }
        // The included bindings run after this layout's own views are written.
        executeBindingsOn(importingLayout);
        executeBindingsOn(bottomSheet);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mainViewModel.sn
        flag 1 (0x2L): bottomSheet
        flag 2 (0x4L): mainViewModel.topBar
        flag 3 (0x8L): mainViewModel
        flag 4 (0x10L): importingLayout
        flag 5 (0x20L): mainViewModel.bottomBar
        flag 6 (0x40L): null (invalidate all)
    flag mapping end*/
}
