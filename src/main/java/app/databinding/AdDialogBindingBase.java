/*
 * Holds typed references to the views of the ad dialog layout, handed in by position from a
 * subclass's constructor, plus the dialog's view model, which AdDialogBindingImpl reads on each
 * rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.stabilizer.common.utility.StabilizerAdDialogViewModel;

public abstract class AdDialogBindingBase extends ViewDataBinding {

    @NonNull
    public final LinearLayout buttonContainer;
    @NonNull
    public final ConstraintLayout dialogRoot;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final ImageView actionIcon;
    @NonNull
    public final TextView actionText;
    /**
     * Assigned by AdDialogBindingImpl.setVariable; no getter or setter is declared here, and
     * assigning it directly requests no rebind.
     */
    public StabilizerAdDialogViewModel mViewModel;

    public AdDialogBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout buttonContainer
        , ConstraintLayout dialogRoot
        , ImageView iconView
        , TextView titleText
        , ImageView closeIcon
        , TextView closeText
        , ImageView actionIcon
        , TextView actionText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonContainer = buttonContainer;
        this.dialogRoot = dialogRoot;
        this.iconView = iconView;
        this.titleText = titleText;
        this.closeIcon = closeIcon;
        // The sixth view argument, named closeText, is stored in messageText, so callers must pass
        // the message view in that position.
        this.messageText = closeText;
        this.actionIcon = actionIcon;
        this.actionText = actionText;
    }
}
