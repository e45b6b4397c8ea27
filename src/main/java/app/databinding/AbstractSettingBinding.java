/*
 * Abstract data-binding base for the setting screen. It holds the RecyclerView passed in and a
 * bindable SettingViewModel that getSettingViewModel reads back, while subclasses supply the
 * setter.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.stabilizer.ui.setting.SettingViewModel;

public abstract class AbstractSettingBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView listsetting;
    @Bindable
    public SettingViewModel viewModel;

    /**
     * The toolbar layout argument is accepted but not stored, so only the list stays reachable
     * from this binding.
     */
    public AbstractSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  ConstraintLayout Settingtoolbar, RecyclerView listsetting) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listsetting = listsetting;
    }

    /**
     * Returns the field directly, so it is null until a setter assigns viewModel.
     */
    public SettingViewModel getSettingViewModel() {
        return viewModel;
    }

    public abstract void setSettingViewModel(SettingViewModel viewModel);
}
