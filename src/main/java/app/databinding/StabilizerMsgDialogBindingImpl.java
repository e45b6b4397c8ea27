/*
 * Binds a message dialog layout to a StabilizerMsgDialogViewModel. Observer slot 2 follows the
 * model, and the other slots from 0 to 12 follow its twelve ObservableField values; a change in
 * slot n sets bit 1 << n, a new model sets 0x4 and invalidateAll sets 0x2000. executeBindings
 * snapshots and clears those bits, re-reads each field whose mask contains its own bit, 0x4 or
 * 0x2000, and writes the results to the title, message and three buttons. Each button's text,
 * visibility and text colour come from separate fields, while all three buttons share one click
 * listener.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.common.utility.StabilizerMsgDialogViewModel;

/**
 * Covers the casts to ObservableField with a type argument in onFieldChange, which the compiler
 * cannot check.
 */
@SuppressWarnings("unchecked")
public class StabilizerMsgDialogBindingImpl extends MessageDialogBindingBase {

    /**
     * The button holder has an id but no expression, so mapBindings places it at slot 7 by id.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialogButtonHolder, 7);
    }

    /**
     * Eight slots: 0 to 6 are tagged views, and 7 is the id-only button holder.
     */
    public StabilizerMsgDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    /**
     * The 13 reserves observer slots 0 to 12, the same ids onFieldChange switches on. Array slots
     * are cast in the order of the base constructor's parameters, not in slot order.
     */
    private StabilizerMsgDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 13
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[3]
            , (Button) bindings[4]
            , (Button) bindings[5]
            , (Button) bindings[6]
            , (ConstraintLayout) bindings[7]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[2]
            );
        this.rootLayout.setTag(null);
        this.messageText.setTag(null);
        this.positiveButton.setTag(null);
        this.negativeButton.setTag(null);
        this.neutralButton.setTag(null);
        this.dialogLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Sets only the invalidate-all bit, so the first pass writes every view from default
        // values.
        invalidateAll();
    }

    /**
     * 0x2000 replaces any pending bits. It is part of every read and write mask in
     * executeBindings, so the next pass recomputes every value.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    /**
     * There are no included layouts, so pending work means only a non-zero dirty mask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Variable id 8 is handled inline: observer slot 2 moves to the new model, bit 0x4 marks all
     * model-derived values dirty, listeners of variable 8 are notified and a rebind is scheduled.
     * Any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            StabilizerMsgDialogViewModel viewModel = (StabilizerMsgDialogViewModel) variable;
            updateRegistration(2, viewModel);
            this.mViewModel = viewModel;
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(8);
            requestRebind();
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each case casts the observed object to the type that executeBindings or setVariable
     * registered in that slot and sets bit 1 << slot; for example, slot 9, titleHolderVisibility,
     * sets 0x200.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelButton3rdVisibility((ObservableField<Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelButton2ndText((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeViewModel((StabilizerMsgDialogViewModel) object, fieldId);
            case 3 :
                return onChangeViewModelButton1stText((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeViewModelButton2ndVisibility((ObservableField<Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelButton3rdText((ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeViewModelIsAutoCheck((ObservableField<Boolean>) object, fieldId);
            case 7 :
                return onChangeViewModelButton3rdAccent((ObservableField<Boolean>) object, fieldId);
            case 8 :
                return onChangeViewModelMessage((ObservableField<String>) object, fieldId);
            case 9 :
                return onChangeViewModelTitleHolderVisibility((ObservableField<Integer>) object, fieldId);
            case 10 :
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 11 :
                return onChangeViewModelButton1stVisibility((ObservableField<Integer>) object, fieldId);
            case 12 :
                return onChangeViewModelIsCancelable((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }
    // field id 0 means that every property changed
    private boolean onChangeViewModelButton3rdVisibility(ObservableField<Integer> ViewModelButton3rdVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelButton2ndText(ObservableField<String> ViewModelButton2ndText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(StabilizerMsgDialogViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelButton1stText(ObservableField<String> ViewModelButton1stText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelButton2ndVisibility(ObservableField<Integer> ViewModelButton2ndVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelButton3rdText(ObservableField<String> ViewModelButton3rdText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsAutoCheck(ObservableField<Boolean> ViewModelIsAutoCheck, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelButton3rdAccent(ObservableField<Boolean> ViewModelButton3rdAccent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMessage(ObservableField<String> ViewModelMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitleHolderVisibility(ObservableField<Integer> ViewModelTitleHolderVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelButton1stVisibility(ObservableField<Integer> ViewModelButton1stVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsCancelable(ObservableField<Boolean> ViewModelIsCancelable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Flags are copied and cleared under the lock, so changes made during the pass set fresh bits
     * for another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StabilizerMsgDialogViewModel viewModel = mViewModel;
        // Locals start at null, 0 or false. With a null model or a null field, texts are written
        // as null, visibilities as 0 (View.VISIBLE) and booleans as false.
        ObservableField<Integer> viewModelButton3rdVisibility = null;
        int viewModelButton3rdVisibilityGet = 0;
        ObservableField<String> viewModelButton2ndText = null;
        String viewModelButton2ndTextGet = null;
        ObservableField<String> viewModelButton1stText = null;
        String viewModelButton1stTextGet = null;
        ObservableField<Integer> viewModelButton2ndVisibility = null;
        int viewModelButton2ndVisibilityGet = 0;
        ObservableField<String> viewModelButton3rdText = null;
        String viewModelButton3rdTextGet = null;
        ObservableField<Boolean> viewModelIsAutoCheck = null;
        boolean viewModelIsAutoCheckGet = false;
        int negativeButtonTextColor = 0;
        ObservableField<Boolean> viewModelButton3rdAccent = null;
        boolean viewModelButton3rdAccentGet = false;
        int neutralButtonTextColor = 0;
        ObservableField<String> viewModelMessage = null;
        String viewModelMessageGet = null;
        ObservableField<Integer> viewModelTitleHolderVisibility = null;
        int viewModelTitleHolderVisibilityGet = 0;
        ObservableField<String> viewModelTitle = null;
        String viewModelTitleGet = null;
        View.OnClickListener viewModelEventListener = null;
        ObservableField<Integer> viewModelButton1stVisibility = null;
        int viewModelButton1stVisibilityGet = 0;
        ObservableField<Boolean> viewModelIsCancelable = null;
        boolean viewModelIsCancelableGet = false;
        int positiveButtonTextColor = 0;

        // 0x3fff covers bits 0 through 13, so any observed change, a new model or invalidate-all
        // enters the read phase.
        if ((dirtyFlags & 0x3fffL) != 0) {


            // Each read mask is the field's own bit plus 0x4 and 0x2000; here 0x2005 = 0x2000 |
            // 0x4 | 0x1 for button3rdVisibility.
            if ((dirtyFlags & 0x2005L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.button3rdVisibility
                        viewModelButton3rdVisibility = viewModel.getButton3rdVisibility();
                    }
                    // Moves observer slot 0 to whichever field the current model returns, or stops
                    // observing when that is null. The value is then unboxed, with null becoming
                    // 0.
                    updateRegistration(0, viewModelButton3rdVisibility);


                    // read viewModel.button3rdVisibility.get()
                    viewModelButton3rdVisibilityGet = safeUnbox(viewModelButton3rdVisibility != null ? viewModelButton3rdVisibility.get() : null);
            }
            // 0x2006 adds bit 0x2, so a change to button2ndText in slot 1 re-reads only this text
            // and the values tied to the model bits.
            if ((dirtyFlags & 0x2006L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.button2ndText
                        viewModelButton2ndText = viewModel.getButton2ndText();
                    }
                    updateRegistration(1, viewModelButton2ndText);


                    // A null field leaves the text null, which the TextView shows as empty.
                    if (viewModelButton2ndText != null) {
                        // read viewModel.button2ndText.get()
                        viewModelButton2ndTextGet = viewModelButton2ndText.get();
                    }
            }
            if ((dirtyFlags & 0x200cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.button1stText
                        viewModelButton1stText = viewModel.getButton1stText();
                    }
                    updateRegistration(3, viewModelButton1stText);


                    if (viewModelButton1stText != null) {
                        // read viewModel.button1stText.get()
                        viewModelButton1stTextGet = viewModelButton1stText.get();
                    }
            }
            if ((dirtyFlags & 0x2014L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.button2ndVisibility
                        viewModelButton2ndVisibility = viewModel.getButton2ndVisibility();
                    }
                    updateRegistration(4, viewModelButton2ndVisibility);


                    // read viewModel.button2ndVisibility.get()
                    viewModelButton2ndVisibilityGet = safeUnbox(viewModelButton2ndVisibility != null ? viewModelButton2ndVisibility.get() : null);
            }
            if ((dirtyFlags & 0x2024L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.button3rdText
                        viewModelButton3rdText = viewModel.getButton3rdText();
                    }
                    updateRegistration(5, viewModelButton3rdText);


                    if (viewModelButton3rdText != null) {
                        // read viewModel.button3rdText.get()
                        viewModelButton3rdTextGet = viewModelButton3rdText.get();
                    }
            }
            // 0x2044 means invalidate-all, a new model or an isAutoCheck change (0x40, slot 6).
            if ((dirtyFlags & 0x2044L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isAutoCheck
                        viewModelIsAutoCheck = viewModel.isAutoCheck();
                    }
                    updateRegistration(6, viewModelIsAutoCheck);


                    // read viewModel.isAutoCheck.get()
                    viewModelIsAutoCheckGet = safeUnbox(viewModelIsAutoCheck != null ? viewModelIsAutoCheck.get() : null);
                    // Bits 0x40000 and 0x80000 are set only in the local copy; they record which
                    // branch of the colour choice below applies in this pass.
                    if((dirtyFlags & 0x2044L) != 0) {
                        if(viewModelIsAutoCheckGet) {
                                dirtyFlags |= 0x80000L;
                        }
                        else {
                                dirtyFlags |= 0x40000L;
                        }
                    }
                    // A true isAutoCheck gives the negative button the accent colour, and false or
                    // null gives the normal colour; each colour is read from resources through the
                    // button's context.
                    negativeButtonTextColor = ((viewModelIsAutoCheckGet) ? (getColorFromResource(negativeButton, R.color.colorMsgDialogButtonTextAccent)) : (getColorFromResource(negativeButton, R.color.colorMsgDialogButtonTextNormal)));
            }
            if ((dirtyFlags & 0x2084L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.button3rdAccent
                        viewModelButton3rdAccent = viewModel.getButton3rdAccent();
                    }
                    updateRegistration(7, viewModelButton3rdAccent);


                    // read viewModel.button3rdAccent.get()
                    viewModelButton3rdAccentGet = safeUnbox(viewModelButton3rdAccent != null ? viewModelButton3rdAccent.get() : null);
                    if((dirtyFlags & 0x2084L) != 0) {
                        if(viewModelButton3rdAccentGet) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }
                    // button3rdAccent picks the neutral button's colour the same way, with true
                    // meaning accent.
                    neutralButtonTextColor = ((viewModelButton3rdAccentGet) ? (getColorFromResource(neutralButton, R.color.colorMsgDialogButtonTextAccent)) : (getColorFromResource(neutralButton, R.color.colorMsgDialogButtonTextNormal)));
            }
            if ((dirtyFlags & 0x2104L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.message
                        viewModelMessage = viewModel.getMessage();
                    }
                    updateRegistration(8, viewModelMessage);


                    if (viewModelMessage != null) {
                        // read viewModel.message.get()
                        viewModelMessageGet = viewModelMessage.get();
                    }
            }
            // The title holder's visibility is observed separately from the title text, so each
            // can change without re-reading the other.
            if ((dirtyFlags & 0x2204L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.titleHolderVisibility
                        viewModelTitleHolderVisibility = viewModel.getTitleHolderVisibility();
                    }
                    updateRegistration(9, viewModelTitleHolderVisibility);


                    // read viewModel.titleHolderVisibility.get()
                    viewModelTitleHolderVisibilityGet = safeUnbox(viewModelTitleHolderVisibility != null ? viewModelTitleHolderVisibility.get() : null);
            }
            if ((dirtyFlags & 0x2404L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
                    updateRegistration(10, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            // The click listener comes from a plain getter, not an observable field, so it is
            // re-read only on a new model or invalidate-all (0x2004).
            if ((dirtyFlags & 0x2004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.eventListener
                        viewModelEventListener = viewModel.getDefaultClickListener();
                    }
            }
            if ((dirtyFlags & 0x2804L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.button1stVisibility
                        viewModelButton1stVisibility = viewModel.getButton1stVisibility();
                    }
                    updateRegistration(11, viewModelButton1stVisibility);


                    // read viewModel.button1stVisibility.get()
                    viewModelButton1stVisibilityGet = safeUnbox(viewModelButton1stVisibility != null ? viewModelButton1stVisibility.get() : null);
            }
            // 0x3004 means invalidate-all, a new model or an isCancelable change (0x1000, slot
            // 12).
            if ((dirtyFlags & 0x3004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isCancelable
                        viewModelIsCancelable = viewModel.getCancelable();
                    }
                    updateRegistration(12, viewModelIsCancelable);


                    // read viewModel.isCancelable.get()
                    viewModelIsCancelableGet = safeUnbox(viewModelIsCancelable != null ? viewModelIsCancelable.get() : null);
                    if((dirtyFlags & 0x3004L) != 0) {
                        if(viewModelIsCancelableGet) {
                                dirtyFlags |= 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x10000L;
                        }
                    }
                    // A true isCancelable gives the positive button the accent colour, and false
                    // or null gives the normal one.
                    positiveButtonTextColor = ((viewModelIsCancelableGet) ? (getColorFromResource(positiveButton, R.color.colorMsgDialogButtonTextAccent)) : (getColorFromResource(positiveButton, R.color.colorMsgDialogButtonTextNormal)));
            }
        }

        // Writes reuse the read masks, so each view property is set only when the value that feeds
        // it was recomputed in this pass.
        if ((dirtyFlags & 0x2104L) != 0) {
            this.messageText.setText(viewModelMessageGet);
        }
        if ((dirtyFlags & 0x3004L) != 0) {
            this.positiveButton.setTextColor(positiveButtonTextColor);
        }
        // positiveButton takes the first button's text and visibility, negativeButton the second's
        // and neutralButton the third's.
        if ((dirtyFlags & 0x200cL) != 0) {
            this.positiveButton.setText(viewModelButton1stTextGet);
        }
        if ((dirtyFlags & 0x2804L) != 0) {
            this.positiveButton.setVisibility(viewModelButton1stVisibilityGet);
        }
        // The same listener goes to all three buttons, so any distinction between them must come
        // from the clicked view passed to it.
        if ((dirtyFlags & 0x2004L) != 0) {
            this.positiveButton.setOnClickListener(viewModelEventListener);
            this.negativeButton.setOnClickListener(viewModelEventListener);
            this.neutralButton.setOnClickListener(viewModelEventListener);
        }
        if ((dirtyFlags & 0x2044L) != 0) {
            this.negativeButton.setTextColor(negativeButtonTextColor);
        }
        if ((dirtyFlags & 0x2006L) != 0) {
            this.negativeButton.setText(viewModelButton2ndTextGet);
        }
        if ((dirtyFlags & 0x2014L) != 0) {
            this.negativeButton.setVisibility(viewModelButton2ndVisibilityGet);
        }
        if ((dirtyFlags & 0x2084L) != 0) {
            this.neutralButton.setTextColor(neutralButtonTextColor);
        }
        if ((dirtyFlags & 0x2024L) != 0) {
            this.neutralButton.setText(viewModelButton3rdTextGet);
        }
        if ((dirtyFlags & 0x2005L) != 0) {
            this.neutralButton.setVisibility(viewModelButton3rdVisibilityGet);
        }
        // titleHolderVisibility is applied to dialogLayout, the container, not to titleText
        // itself.
        if ((dirtyFlags & 0x2204L) != 0) {
            this.dialogLayout.setVisibility(viewModelTitleHolderVisibilityGet);
        }
        if ((dirtyFlags & 0x2404L) != 0) {
            this.titleText.setText(viewModelTitleGet);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.button3rdVisibility
        flag 1 (0x2L): viewModel.button2ndText
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): viewModel.button1stText
        flag 4 (0x10L): viewModel.button2ndVisibility
        flag 5 (0x20L): viewModel.button3rdText
        flag 6 (0x40L): viewModel.isAutoCheck
        flag 7 (0x80L): viewModel.button3rdAccent
        flag 8 (0x100L): viewModel.message
        flag 9 (0x200L): viewModel.titleHolderVisibility
        flag 10 (0x400L): viewModel.title
        flag 11 (0x800L): viewModel.button1stVisibility
        flag 12 (0x1000L): viewModel.isCancelable
        flag 13 (0x2000L): null (invalidate all)
        flag 14 (0x4000L) / 15 (0x8000L): viewModel.button3rdAccent false / true
        flag 16 (0x10000L) / 17 (0x20000L): viewModel.isCancelable false / true
        flag 18 (0x40000L) / 19 (0x80000L): viewModel.isAutoCheck false / true
    flag mapping end*/
}
