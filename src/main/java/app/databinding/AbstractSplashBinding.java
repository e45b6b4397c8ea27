/*
 * Abstract binding for the splash screen layout. The constructor receives every view of the terms
 * popup and the permission popup, along with guidelines, logos and a GL surface, and passes the
 * base arguments to ViewDataBinding. The bindable SplashViewModel is read back through
 * getSplashViewModel, and subclasses provide the setter.
 */
package app.databinding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.stabilizer.ui.splash.SplashViewModel;

/**
 * Base binding for the splash screen. Of the views passed in, only the agree and disagree texts of
 * the terms popup and of the permission popup are stored.
 */
public abstract class AbstractSplashBinding extends ViewDataBinding {
  @NonNull
  public final TextView agreeButton;

  @NonNull
  public final TextView disagreeButton;

  @NonNull
  public final TextView permsAgreeButton;

  @NonNull
  public final TextView permsDisagreeButton;

  /**
   * Unlike the sibling bindings' viewModel field, this one carries an m prefix; getSplashViewModel
   * returns it and it stays null until assigned.
   */
  @Bindable
  public SplashViewModel mViewModel;

  /**
   * Button texts sit between head and body texts in the parameter list, so a caller must pass each
   * view in its declared slot; swapping agreeButton and txBody would wire the wrong view into the
   * stored field.
   */
  public AbstractSplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guidelineMid, Guideline guidelineTop, TextView lnCenter,
      TextView lnPermsCenter, ConstraintLayout permissionPopup, GLSurfaceView spTempView,
      ConstraintLayout splashBottomMarkerHolder, ImageView splashLogo,
      ImageView splashWordmark, ConstraintLayout tosppPopup, TextView agreeButton,
      TextView txBody, TextView disagreeButton, TextView txHead, TextView permsAgreeButton,
      TextView txPermsBody, TextView permsDisagreeButton, TextView txPermsHead,
      ConstraintLayout txPermsTail, ConstraintLayout txTail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreeButton = agreeButton;
    this.disagreeButton = disagreeButton;
    this.permsAgreeButton = permsAgreeButton;
    this.permsDisagreeButton = permsDisagreeButton;
  }

  public abstract void setSplashViewModel(SplashViewModel viewModel);

  public SplashViewModel getSplashViewModel() {
    return mViewModel;
  }
}
