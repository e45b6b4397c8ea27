/*
 * Abstract binding for a stabilizing setting list item. It forwards the base arguments and keeps
 * neither the on/off button nor the title text.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractStabilizingSettingItemBinding extends ViewDataBinding {

    public AbstractStabilizingSettingItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                              Button btOnoff, TextView listTitle) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
