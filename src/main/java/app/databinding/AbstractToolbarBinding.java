package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the toolbar layout. The five holder layouts are not kept as fields.
 */
public abstract class AbstractToolbarBinding extends ViewDataBinding {

  public AbstractToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout leftItemHolder, LinearLayout rightItemHolder,
      LinearLayout rightOptionItemHolder, LinearLayout titleItemHolder,
      LinearLayout titleOptionItemHolder) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
