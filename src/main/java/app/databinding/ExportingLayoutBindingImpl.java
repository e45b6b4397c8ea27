/*
 * Implements the export layout binding. A static id table tells mapBindings which slot of its
 * result array each view fills, and the private constructor casts those slots into the base
 * constructor. A dirty-flag word tracks pending work: invalidateAll sets it and requests a rebind,
 * onFieldChange ORs in a bit when the view model reports field 0, and executeBindings clears it
 * without writing any view property. hasPendingBindings reports whether any flag remains set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.ui.export.ExportViewModel;

public class ExportingLayoutBindingImpl extends ExportingLayoutBinding {
    /**
     * Maps each view id to its index in the array returned by mapBindings; five slots are
     * requested, so index 0 is the one not listed here.
     */
    public static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.llexportInfo, 1);
        viewIdMap.put(R.id.txExportView, 2);
        viewIdMap.put(R.id.exportingProgress, 3);
        viewIdMap.put(R.id.btExportingCancel, 4);
    }

    public long dirtyFlags;

    public ExportingLayoutBindingImpl(DataBindingComponent component, View view) {
        // Requests five slots, one more than the highest index in viewIdMap.
        this(component, view, mapBindings(component, view, 5, null, viewIdMap));
    }

    // Hands the views located by mapBindings to the base binding.
    private ExportingLayoutBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 1,
                (AppCompatButton) bindings[4],
                (ProgressBar) bindings[3],
                (LinearLayout) bindings[0],
                (ConstraintLayout) bindings[1],
                (TextView) bindings[2]);
        // Starts with every bit set so any check made before invalidateAll sees work pending;
        // invalidateAll then narrows the flags to 0x2.
        dirtyFlags = -1;
        exportInfoLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean retVal = true;
        // Only variable id 3 is accepted; any other id returns false.
        if(3 == variableId) {
            ExportViewModel model = (ExportViewModel) variable;
        } else {
            retVal = false;
        }
        return retVal;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean retVal = true;
        switch(localFieldId) {
            case 0 :
                ExportViewModel field0 = (ExportViewModel) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        dirtyFlags |= 0x1;
                    }
                } else {
                    retVal = false;
                }
                return retVal;
        }
        return false;
    }
}
