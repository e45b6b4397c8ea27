/*
 * Abstract base that holds the views of a message dialog layout, plus a view model field. The
 * views are its title, message, three buttons and two containers. Each view argument is stored in
 * a matching final field except buttonLayout, which is accepted but not kept.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.stabilizer.common.utility.StabilizerMsgDialogViewModel;

public abstract class MessageDialogBindingBase extends ViewDataBinding {


    /**
     * Holds the dialog's view model; nothing in this class assigns it, so it stays null until
     * something sets it.
     */
    public StabilizerMsgDialogViewModel mViewModel;

    public final ConstraintLayout rootLayout;

    public final TextView messageText;

    public final Button positiveButton;

    public final Button negativeButton;

    public final Button neutralButton;

    public final ConstraintLayout dialogLayout;

    public final TextView titleText;

    public MessageDialogBindingBase(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, TextView messageText, Button positiveButton, Button negativeButton, Button neutralButton, ConstraintLayout buttonLayout, ConstraintLayout dialogLayout, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.messageText = messageText;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.neutralButton = neutralButton;
        this.dialogLayout = dialogLayout;
        this.titleText = titleText;
    }
}
