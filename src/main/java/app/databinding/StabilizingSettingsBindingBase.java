/*
 * Holds the settings screen's list view and view model, exposes the view model through a getter,
 * and leaves setViewModel abstract.
 */
package app.databinding;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.stabilizer.ui.stabilizingSettings.StabilizingSettingsViewModel;

public abstract class StabilizingSettingsBindingBase extends ViewDataBinding {

    @NonNull
    public final ListView settingsList;
    public StabilizingSettingsViewModel mViewModel;

    /**
     * Stabilizingsettings and tvFastModeInfo are taken but not stored, so of the three views only
     * settingsList can be reached through this class.
     */
    public StabilizingSettingsBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout Stabilizingsettings
        , ListView settingsList
        , TextView tvFastModeInfo
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.settingsList = settingsList;
    }

    @Nullable
    public StabilizingSettingsViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(@Nullable StabilizingSettingsViewModel viewModel);
}
