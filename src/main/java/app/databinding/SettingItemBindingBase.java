/*
 * Abstract binding base for one settings row. It keeps the icon, subtitle and title views handed
 * to its constructor and exposes two bindable values, the row's current value and the
 * SettingViewModel, for subclasses to fill in.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.stabilizer.ui.setting.SettingViewModel;

public abstract class SettingItemBindingBase extends ViewDataBinding {

  public static final int DEFAULT_VALUE = 0;

  /**
   * Boxed, so it can stay null until a value is bound.
   */
  @Bindable
  public Integer currentValue;

  @Bindable
  public SettingViewModel settingViewModel;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  public SettingItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = icon;
    this.subtitleView = subtitle;
    this.titleView = title;
  }
}
