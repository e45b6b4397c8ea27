/*
 * Abstract base for the home binding that holds the action button, the video pager and the current
 * view model; the subclass decides how setViewModel registers the model and rebinds.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvinia.stabilizer.ui.home.viewmodel.HomeViewModel;

public abstract class HomeBindingBase extends ViewDataBinding {


    /**
     * Written by the subclass's setViewModel and read by executeBindings to get the click
     * listener.
     */
    public HomeViewModel mViewModel;

    public final AppCompatImageButton actionButton;

    public final ViewPager2 homeVideoPager;

    public HomeBindingBase(Object bindingComponent, View root, int localFieldCount, AppCompatImageButton actionButton, ViewPager2 homeVideoPager) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.homeVideoPager = homeVideoPager;
    }

    public abstract void setViewModel(HomeViewModel ViewModel);

    public HomeViewModel getViewModel() {
        return mViewModel;
    }
}
