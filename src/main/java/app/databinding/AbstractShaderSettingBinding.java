/*
 * Abstract binding base for the shader setting screen. It keeps only the ListView from the views
 * passed in and declares a bindable SetShaderViewModel field, whose setter a subclass must
 * implement.
 */
package app.databinding;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.stabilizer.ui.setshader.SetShaderViewModel;

public abstract class AbstractShaderSettingBinding extends ViewDataBinding {
    @NonNull
    public final ListView listView;
    @Bindable
    public SetShaderViewModel viewModel;

    /**
     * The constraint layout and the fast mode info text are received but not kept, so subclasses
     * cannot reach them through this base.
     */
    public AbstractShaderSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                        ConstraintLayout rootLayout, ListView listView, TextView tvFastModeInfo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
    }

    public abstract void setShaderViewModel(SetShaderViewModel viewModel);
}
