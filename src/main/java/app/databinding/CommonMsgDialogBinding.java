/*
 * Shows a message dialog whose title, message and three buttons follow observable fields of a
 * StabilizerCommonMsgDialogViewModel. setVariable stores the model, marks it dirty and requests a
 * rebind. executeBindings then snapshots the pending bits, re-reads only the fields whose bits are
 * set, re-registers a listener on each field, and writes the matching views. A later field change
 * reaches onFieldChange, which sets that field's bit so the next pass refreshes just its views,
 * while invalidateAll makes every view be written again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.common.utility.StabilizerCommonMsgDialogViewModel;

/**
 * Binds the message dialog layout to a StabilizerCommonMsgDialogViewModel. Each observed field
 * owns dirty bit 1 << localFieldId, the view model itself owns bit 0x20, and a full rebind is bit
 * 0x2000.
 */
public class CommonMsgDialogBinding
        extends CommonMsgDialogBindingBase {
    /**
     * These views have ids but no bound expression. Their values are slots in the mapBindings
     * array, which has 9 entries (0 to 8).
     */
    public static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        // The constructor reads bindings[8] before bindings[7] when calling the base, so swapping
        // these two indices would swap the two holder layouts there.
        viewIdMap.put(R.id.dialogContentHolder, 7);
        viewIdMap.put(R.id.dialogButtonHolder, 8);
    }

    /**
     * Bits 0 to 13 are pending changes. Every read and write goes through synchronized(this)
     * because field callbacks can arrive while a binding pass runs.
     */
    public long dirtyFlags;

    /**
     * mapBindings walks the view tree and fills the array before the private constructor casts
     * each slot; a slot holding a view of another type makes that cast throw ClassCastException.
     */
    public CommonMsgDialogBinding(DataBindingComponent component, View view) {
        // 9 is the size of the view array: bound views take slots 0 to 6, and the viewIdMap
        // entries take 7 and 8.
        this(component, view, mapBindings(component, view, 9, null, viewIdMap));
    }

    // Hands the views located by mapBindings to the base binding.
    private CommonMsgDialogBinding(DataBindingComponent component, View view, Object[] bindings) {
        // 13 is the number of local observable slots, matching onFieldChange cases 0 to 12.
        super(component, view, 13,
                (ConstraintLayout) bindings[0],
                (TextView) bindings[3],
                (Button) bindings[4],
                (Button) bindings[5],
                (Button) bindings[6],
                (ConstraintLayout) bindings[8],
                (ConstraintLayout) bindings[7],
                (ConstraintLayout) bindings[1],
                (TextView) bindings[2]);
        // invalidateAll below replaces this with 0x2000.
        dirtyFlags = -1;
        // Clears the tags mapBindings used to locate the views, so later tag lookups on them
        // return null.
        dialogRoot.setTag(null);
        titleText.setTag(null);
        positiveButton.setTag(null);
        negativeButton.setTag(null);
        neutralButton.setTag(null);
        titleHolder.setTag(null);
        messageText.setTag(null);
        // Lets this binding be retrieved later from its root view.
        view.setTag(R.id.dataBinding, this);
        // invalidateAll sets only bit 0x2000 and calls requestRebind, so the first pass writes
        // every view even though no view model is set yet; with a null model the views receive the
        // defaults set in executeBindings.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirty;
        int neutralBtnVisible, neutralBtnTextColor,
                positiveBtnVisible, titleHolderVisible,
                positiveBtnTextColor, negativeBtnVisible, negativeBtnTextColor;
                String btnPositiveText, btnNegativeText, btnNeutralText, messageTextText, titleTextText;
                View.OnClickListener clickListener;

        // Take a snapshot and clear it under the lock. A change arriving during this pass sets a
        // fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        // The model is read once here, so a setVariable call during this pass does not affect it;
        // that call sets bit 0x20 after the snapshot and schedules another pass.
        StabilizerCommonMsgDialogViewModel layViewModel = mViewModel;

        // These defaults apply when the view model or a field is null. 0 is View.VISIBLE, and a
        // null text clears the view; a field holding null also unboxes to 0 or false.
        neutralBtnVisible = 0;
        neutralBtnTextColor = 0;
        positiveBtnVisible = 0;
        titleHolderVisible = 0;
        positiveBtnTextColor = 0;
        negativeBtnVisible = 0;
        negativeBtnTextColor = 0;
        btnPositiveText = null;
        btnNegativeText = null;
        btnNeutralText = null;
        messageTextText = null;
        titleTextText = null;
        clickListener = null;

        // 0x3fff covers bits 0 to 13.
        if((dirty & 0x3fffL) != 0) {
            // Each mask is 0x2000 (full rebind), 0x20 (view model replaced) and the field's own
            // bit, here 0x1 for slot 0. Example: after button2Text changes, dirty is 0x1, and 0x1
            // & 0x2021 is nonzero, so this block and the negativeButton.setText write below run;
            // 0x1 & 0x2022 is 0, so the visibility block is skipped.
            if((dirty & 0x2021L) != 0) {
                ObservableField<String> field1;
                if(layViewModel != null) {
                    // Button 2 maps to the negative button, button 1 and buttonText to the
                    // positive button, and button 3 to the neutral button.
                    field1 = layViewModel.getButton2Text();
                } else {
                    field1 = null;
                }
                // Passing null drops the listener left by a previous view model, so its old field
                // stops marking this binding dirty.
                updateRegistration(0, field1);
                if(field1 != null) {
                    btnNegativeText = field1.get();
                }
            }
            if((dirty & 0x2022L) != 0) {
                ObservableField<Integer> field2;
                if(layViewModel != null) {
                    field2 = layViewModel.getButton1Visibility();
                } else {
                    field2 = null;
                }
                // The slot passed here must match the onFieldChange case that sets this block's
                // bit: slot 1 sets 0x2, which mask 0x2022 checks.
                updateRegistration(1, field2);
                if(field2 != null) {
                    // The integer goes straight to setVisibility, so the field must hold
                    // View.VISIBLE, INVISIBLE or GONE.
                    positiveBtnVisible = safeUnbox(field2.get());
                }
            }
            if((dirty & 0x2024L) != 0) {
                ObservableField<Integer> field3;
                if(layViewModel != null) {
                    field3 = layViewModel.getTitleVisibility();
                } else {
                    field3 = null;
                }
                updateRegistration(2, field3);
                if(field3 != null) {
                    titleHolderVisible = safeUnbox(field3.get());
                }
            }
            if((dirty & 0x2028L) != 0) {
                ObservableField<String> field4;
                if(layViewModel != null) {
                    field4 = layViewModel.getTitle();
                } else {
                    field4 = null;
                }
                updateRegistration(3, field4);
                if(field4 != null) {
                    titleTextText = field4.get();
                }
            }
            if((dirty & 0x2030L) != 0) {
                ObservableField<String> field5;
                if(layViewModel != null) {
                    field5 = layViewModel.getButtonText();
                } else {
                    field5 = null;
                }
                updateRegistration(4, field5);
                if(field5 != null) {
                    btnPositiveText = field5.get();
                }
            }
            // onClickListener is a plain field, not observed. Reassigning it takes effect only
            // after setVariable or invalidateAll.
            if((dirty & 0x2020L) != 0) {
                if(layViewModel != null) {
                    // With a null view model clickListener stays null, and the write phase removes
                    // the three buttons' previous listener.
                    clickListener = layViewModel.getDefaultClickListener();
                }
            }
            if((dirty & 0x2060L) != 0) {
                ObservableField<Boolean> field7;
                if(layViewModel != null) {
                    field7 = layViewModel.getPositiveButtonAccent();
                } else {
                    field7 = null;
                }
                // Slot 6 owns bit 0x40, which mask 0x2060 checks both here and before the positive
                // button's colour write.
                updateRegistration(6, field7);
                // A null field or a null value reads as false, which gives the normal text colour.
                boolean bool = safeUnbox(field7 != null ? field7.get() : null);
                if((dirty & 0x2060L) != 0) {
                    if(bool) {
                        dirty |= 0x80000L;
                    } else {
                        dirty |= 0x40000L;
                    }
                }
                if(bool) {
                    // getColorFromResource resolves the colour id with the positive button's own
                    // context.
                    positiveBtnTextColor = getColorFromResource(positiveButton, R.color.colorMsgDialogButtonTextAccent);
                } else {
                    positiveBtnTextColor = getColorFromResource(positiveButton, R.color.colorMsgDialogButtonTextNormal);
                }
            }
            if((dirty & 0x20a0L) != 0) {
                ObservableField<Boolean> field9;
                if(layViewModel != null) {
                    field9 = layViewModel.getNegativeButtonAccent();
                } else {
                    field9 = null;
                }
                // The negative accent mirrors the positive one, using slot 7 and bit 0x80 under
                // mask 0x20a0.
                updateRegistration(7, field9);
                boolean bool = safeUnbox(field9 != null ? field9.get() : null);
                if((dirty & 0x20a0L) != 0) {
                    if(bool) {
                        dirty |= 0x8000L;
                    } else {
                        dirty |= 0x4000L;
                    }
                }
                if(bool) {
                    negativeBtnTextColor = getColorFromResource(negativeButton, R.color.colorMsgDialogButtonTextAccent);
                } else {
                    negativeBtnTextColor = getColorFromResource(negativeButton, R.color.colorMsgDialogButtonTextNormal);
                }
            }
            if((dirty & 0x2120L) != 0) {
                ObservableField<String> field10;
                if(layViewModel != null) {
                    field10 = layViewModel.getContents();
                } else {
                    field10 = null;
                }
                // The message text comes from contents, through slot 8 and bit 0x100.
                updateRegistration(8, field10);
                if(field10 != null) {
                    messageTextText = field10.get();
                }
            }
            if((dirty & 0x2220L) != 0) {
                ObservableField<Boolean> field11;
                if(layViewModel != null) {
                    field11 = layViewModel.getNeutralButtonAccent();
                } else {
                    field11 = null;
                }
                // The neutral accent uses slot 9 and bit 0x200; true gives the accent colour and
                // false or null gives the normal colour.
                updateRegistration(9, field11);
                boolean bool = safeUnbox(field11 != null ? field11.get() : null);
                if((dirty & 0x2220L) != 0) {
                    if(bool) {
                        dirty |= 0x20000L;
                    } else {
                        dirty |= 0x10000L;
                    }
                }
                if(bool) {
                    neutralBtnTextColor = getColorFromResource(neutralButton, R.color.colorMsgDialogButtonTextAccent);
                } else {
                    neutralBtnTextColor = getColorFromResource(neutralButton, R.color.colorMsgDialogButtonTextNormal);
                }
            }
            if((dirty & 0x2420L) != 0) {
                ObservableField<String> field13;
                if(layViewModel != null) {
                    field13 = layViewModel.getButton3Text();
                } else {
                    field13 = null;
                }
                // Slot 10 sets bit 0x400, so a button3Text change re-reads only this block and
                // rewrites only the neutral button's text.
                updateRegistration(10, field13);
                if(field13 != null) {
                    btnNeutralText = field13.get();
                }
            }
            if((dirty & 0x2820L) != 0) {
                ObservableField<Integer> field14;
                if(layViewModel != null) {
                    field14 = layViewModel.getButton2Visibility();
                } else {
                    field14 = null;
                }
                // Button 2's visibility drives the negative button, through slot 11 and bit 0x800.
                updateRegistration(11, field14);
                if(field14 != null) {
                    negativeBtnVisible = safeUnbox(field14.get());
                }
            }
            if((dirty & 0x3020L) != 0) {
                ObservableField<Integer> field15;
                if(layViewModel != null) {
                    field15 = layViewModel.getButton3Visibility();
                } else {
                    field15 = null;
                }
                // Slot 12 owns bit 0x1000, the highest field bit, which is why this mask is
                // 0x3020.
                updateRegistration(12, field15);
                if(field15 != null) {
                    neutralBtnVisible = safeUnbox(field15.get());
                }
            }
        }

        // All reads finish before any view is touched, so each view is written at most once per
        // pass.
        if((dirty & 0x2028L) != 0) {
            titleText.setText(titleTextText);
        }
        if((dirty & 0x2020L) != 0) {
            // One listener serves all three buttons, so it must tell them apart by the clicked
            // view.
            positiveButton.setOnClickListener(clickListener);
            negativeButton.setOnClickListener(clickListener);
            neutralButton.setOnClickListener(clickListener);
        }
        // Each write uses the same mask as its read block, so a view is written only when its
        // value was just computed; a write mask with an extra bit would write the default instead
        // of the field's value.
        if((dirty & 0x2060L) != 0) {
            positiveButton.setTextColor(positiveBtnTextColor);
        }
        if((dirty & 0x2022L) != 0) {
            positiveButton.setVisibility(positiveBtnVisible);
        }
        if((dirty & 0x2030L) != 0) {
            positiveButton.setText(btnPositiveText);
        }
        if((dirty & 0x20a0L) != 0) {
            negativeButton.setTextColor(negativeBtnTextColor);
        }
        if((dirty & 0x2021L) != 0) {
            negativeButton.setText(btnNegativeText);
        }
        if((dirty & 0x2820L) != 0) {
            negativeButton.setVisibility(negativeBtnVisible);
        }
        if((dirty & 0x2220L) != 0) {
            neutralButton.setTextColor(neutralBtnTextColor);
        }
        if((dirty & 0x2420L) != 0) {
            neutralButton.setText(btnNeutralText);
        }
        if((dirty & 0x3020L) != 0) {
            neutralButton.setVisibility(neutralBtnVisible);
        }
        if((dirty & 0x2024L) != 0) {
            // Hiding titleHolder hides titleText with it when titleText lies inside it;
            // titleText's own text is still written above.
            titleHolder.setVisibility(titleHolderVisible);
        }
        if((dirty & 0x2120L) != 0) {
            messageText.setText(messageTextText);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning 0x2000 replaces any pending bits instead of joining them; every mask
            // includes 0x2000, so no pending change is lost.
            dirtyFlags = 0x2000;
        }
        // requestRebind schedules the executeBindings pass that acts on the bit set above.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any change until the next executeBindings snapshot clears the flags,
            // including changes that arrive while a pass runs.
            if(dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean retVal = true;
        // 5 is the view model's variable id; any other id returns false and leaves the binding
        // unchanged.
        if(5 == variableId) {
            // Registers the view model itself in slot 5, so its own change notifications set bit
            // 0x20. A null variable unregisters the previous one.
            updateRegistration(5, (StabilizerCommonMsgDialogViewModel) variable);
            this.mViewModel = (StabilizerCommonMsgDialogViewModel) variable;
            synchronized(this) {
                dirtyFlags |= 0x20L;
            }
            // Tells callbacks registered on this binding that variable 5 changed.
            notifyPropertyChanged(5);
            // Requests the pass that reads every field of the new model, because bit 0x20 is in
            // every field's mask.
            super.requestRebind();
        } else {
            retVal = false;
        }
        return retVal;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean retVal = true;
        // localFieldId is the slot given to updateRegistration, and case n sets bit 1 << n; for
        // example case 10 sets 0x400, which mask 0x2420 in executeBindings picks up. Only fieldId
        // 0, which an ObservableField reports when set is called, marks anything; other ids return
        // false.
        switch(localFieldId) {
            case 0 :
                ObservableField<String> field0 = (ObservableField<String>) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        dirtyFlags |= 0x0001L;
                    }
                } else {
                    retVal = false;
                }
                return retVal;
            case 1 :
                ObservableField<Integer> field1 = (ObservableField<Integer>) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        dirtyFlags |= 0x0002L;
                    }
                } else {
                    retVal = false;
                }
                return retVal;
            case 2 :
                ObservableField<Integer> field2 = (ObservableField<Integer>) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        dirtyFlags |= 0x0004L;
                    }
                } else {
                    retVal = false;
                }
                return retVal;
            case 3 :
                ObservableField<String> field3 = (ObservableField<String>) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        dirtyFlags |= 0x0008L;
                    }
                } else {
                    retVal = false;
                }
                return retVal;
            case 4 :
                ObservableField<String> field4 = (ObservableField<String>) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        dirtyFlags |= 0x0010L;
                    }
                } else {
                    retVal = false;
                }
                return retVal;
            case 5 :
                StabilizerCommonMsgDialogViewModel field5 = (StabilizerCommonMsgDialogViewModel) object;
                // For the view model itself only whole-object notifications (id 0) count, and they
                // re-read every field; a notification for a single property id returns false and
                // marks nothing.
                if(fieldId == 0) {
                    synchronized(this) {
                        dirtyFlags |= 0x0020L;
                    }
                } else {
                    retVal = false;
                }
                return retVal;
            case 6 :
                ObservableField<Boolean> field6 = (ObservableField<Boolean>) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        dirtyFlags |= 0x0040L;
                    }
                } else {
                    retVal = false;
                }
                return retVal;
            case 7 :
                ObservableField<Boolean> field7 = (ObservableField<Boolean>) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        dirtyFlags |= 0x0080L;
                    }
                } else {
                    retVal = false;
                }
                return retVal;
            case 8 :
                ObservableField<String> field8 = (ObservableField<String>) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        dirtyFlags |= 0x0100L;
                    }
                } else {
                    retVal = false;
                }
                return retVal;
            case 9 :
                ObservableField<Boolean> field9 = (ObservableField<Boolean>) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        dirtyFlags |= 0x0200L;
                    }
                } else {
                    retVal = false;
                }
                return retVal;
            case 10 :
                ObservableField<String> field10 = (ObservableField<String>) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        dirtyFlags |= 0x0400L;
                    }
                } else {
                    retVal = false;
                }
                return retVal;
            case 11 :
                ObservableField<Integer> field11 = (ObservableField<Integer>) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        dirtyFlags |= 0x0800L;
                    }
                } else {
                    retVal = false;
                }
                return retVal;
            case 12 :
                ObservableField<Integer> field12 = (ObservableField<Integer>) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        dirtyFlags |= 0x1000L;
                    }
                } else {
                    retVal = false;
                }
                return retVal;
        }
        // Slots outside 0 to 12 are never registered by this binding, so they report no change.
        return false;
    }
}
