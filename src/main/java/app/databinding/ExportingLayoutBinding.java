/*
 * Defines the abstract data-binding base for the export layout: a subclass passes in the inflated
 * views, the component, root view and index go to ViewDataBinding, and only the linear layout is
 * kept.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ExportingLayoutBinding extends ViewDataBinding {
    /**
     * Assigned once in the constructor from the third view argument.
     */
    public final LinearLayout exportInfoLayout;

    public ExportingLayoutBinding(Object component, View view, int index, AppCompatButton field1, ProgressBar field2, LinearLayout field3, ConstraintLayout field4, TextView field5) {
        super(component, view, index);
        exportInfoLayout = field3;
    }
}
