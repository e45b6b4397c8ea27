/*
 * Abstract base for the player controls binding that keeps only the root layout in a field; the
 * play button, progress bar and time labels are accepted by the constructor but not stored.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

public abstract class PlayerControlsBindingBase extends ViewDataBinding {


    /**
     * Set once in the constructor from binding slot 0; the subclass clears its tag after mapping.
     */
    public final ConstraintLayout rootLayout;

    public PlayerControlsBindingBase(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, AppCompatImageButton buttonPlay, ContentLoadingProgressBar sbPlayBar, AppCompatTextView txPlayTime, AppCompatTextView txTotalTime) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
    }

}
