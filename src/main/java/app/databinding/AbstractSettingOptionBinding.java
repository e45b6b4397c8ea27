package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the option row. The five holder layouts are not kept as fields.
 */
public abstract class AbstractSettingOptionBinding extends ViewDataBinding {

  public AbstractSettingOptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout leftItemHolder, LinearLayout rightItemHolder,
      LinearLayout rightOptionItemHolder, LinearLayout titleItemHolder,
      LinearLayout titleOptionItemHolder) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
