/*
 * Binds one row of the setting list. Each row shows the link key at its position as its title,
 * while the last row also shows the version string as a subtitle and hides the icon. Two variables
 * drive the row, the position (id 1) and the SettingViewModel (id 3); setVariable stores them and
 * sets dirty bits. executeBindings then reads both and pushes text and visibility to the views,
 * and changes on the observed view model raise the same bit through onFieldChange.
 */
package app.databinding;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.ui.setting.SettingViewModel;

public class SettingItemBinding extends SettingItemBindingBase {

    /**
     * Dirty bits are 1 for the view model, 2 for the position and 4 for a full invalidation. The
     * starting value -1 is replaced by 4 when the constructor calls invalidateAll.
     */
    public long dirtyFlags = -1L;

    public final RelativeLayout rootLayout;

    public static SettingItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.setting_item, root, attachToRoot);
    }

    public SettingItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a four-slot array from the tagged views under root, and the private
        // constructor then casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private SettingItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 2 is the icon, 1 the subtitle and 3 the title. The single local field is the view
        // model registration.
        super(bindingComponent, root, 1, (ImageView) bindings[2], (TextView) bindings[1], (TextView) bindings[3]);
        // Tags used for mapping are cleared, then the root gets this binding under
        // R.id.dataBinding so DataBindingUtil can find it from the view.
        this.iconView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Flags are copied and cleared under the lock, so a change that arrives during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Integer currentValue = this.currentValue;
        SettingViewModel settingViewModel = this.settingViewModel;
        int iconViewVisibility = 0;
        int subtitleViewVisibility = 0;
        String subtitleViewStr = null;
        String titleViewStr = null;
        // Mask 7 covers all three bits, so any change recomputes every view value.
        if ((dirtyFlags & 7) != 0L) {
            // safeUnbox turns a null position into 0, so an unset position binds as the first row.
            int position = safeUnbox(currentValue);


            if (settingViewModel != null) {
                Log.d("SettingViewModel","get Version called position("+position+")");
                // With n keys only position n-1 gets the version: with three keys, position 2
                // shows the version and positions 0 and 1 get an empty string.
                if ((settingViewModel.getLinks().keySet().size() - 1) == position) {
                    Log.d("SettingViewModel","get Version ("+settingViewModel.getVersionStr().getValue()+") position("+position+")");
                    subtitleViewStr = String.valueOf(
                            settingViewModel.getVersionStr().getValue());
                } else {
                    subtitleViewStr = "";
                }
                subtitleViewVisibility =
                        (settingViewModel.getLinks().keySet().size() - 1) == position ? View.VISIBLE : View.GONE;
                // the title is the key at this position in the setting list
                String settingTitle = "";
                int index = 0;
                // The title follows the key set's iteration order; a position past the last key
                // leaves the title empty.
                for (String s : settingViewModel.getLinks().keySet()) {
                    if (index == position) {
                        settingTitle = s;
                        break;
                    }
                    ++index;
                }
                titleViewStr = settingTitle;
                // Icon and subtitle visibility are opposite, so the last row hides the icon and
                // shows the subtitle.
                iconViewVisibility =
                        (settingViewModel.getLinks().keySet().size() - 1) == position ? View.GONE : View.VISIBLE;
            }
        }
        // With a null view model the defaults are applied: both views stay visible (0 is VISIBLE)
        // and both texts are set to null.
        if ((dirtyFlags & 7) != 0L) {
            this.iconView.setVisibility(iconViewVisibility);
            TextViewBindingAdapter.setText(this.titleView, titleViewStr);
            this.subtitleView.setVisibility(subtitleViewVisibility);
            TextViewBindingAdapter.setText(this.subtitleView, subtitleViewStr);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is never set by a variable, so it forces a pass that the mask 7 check always
            // takes.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 is the row position and id 3 the view model; any other id returns false.
        if ((1 == variableId)) {
            this.currentValue = (Integer) variable;
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            notifyPropertyChanged(1);
            requestRebind();
        } else if ((3 == variableId)) {
            SettingViewModel viewModel = (SettingViewModel) variable;
            // Moves the local field 0 listener onto the new model so its property changes reach
            // onFieldChange.
            updateRegistration(0, viewModel);
            this.settingViewModel = viewModel;
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            notifyPropertyChanged(3);
            requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeSettingViewModel((SettingViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSettingViewModel(SettingViewModel settingViewModel, int fieldId) {
        // Only fieldId 0, meaning all properties, marks the row dirty; returning true lets the
        // base class schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
