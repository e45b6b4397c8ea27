/*
 * Holds typed references to a message dialog's root, title holder, title, message and three
 * buttons, plus a public view model field; it declares no binding logic of its own.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.stabilizer.common.utility.StabilizerCommonMsgDialogViewModel;

public abstract class CommonMsgDialogBindingBase extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout dialogRoot;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final Button positiveButton;
    @NonNull
    public final Button negativeButton;
    @NonNull
    public final Button neutralButton;
    @NonNull
    public final ConstraintLayout titleHolder;
    @NonNull
    public final TextView messageText;
    /**
     * Public field with no accessor declared here; assigning it alone does not request a rebind.
     */
    public StabilizerCommonMsgDialogViewModel mViewModel;

    /**
     * contentHolder and buttonHolder are accepted but not stored, and only titleHolder is kept.
     * The arguments must stay in this positional order.
     */
    public CommonMsgDialogBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout dialogRoot
        , TextView titleText
        , Button positiveButton
        , Button negativeButton
        , Button neutralButton
        , ConstraintLayout buttonHolder
        , ConstraintLayout contentHolder
        , ConstraintLayout titleHolder
        , TextView messageText
    ) {
        // _localFieldCount sizes the base class's table of listener slots, so it must cover every
        // slot index a subclass registers.
        super(_bindingComponent, _root, _localFieldCount);
        this.dialogRoot = dialogRoot;
        this.titleText = titleText;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.neutralButton = neutralButton;
        this.titleHolder = titleHolder;
        this.messageText = messageText;
    }
}
