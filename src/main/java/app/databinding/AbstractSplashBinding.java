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
 * Base binding for the splash screen. Of the views passed in, only app name, description, version
 * and version title are stored.
 */
public abstract class AbstractSplashBinding extends ViewDataBinding {
  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView version;

  @NonNull
  public final TextView versionTitle;

  @Bindable
  public SplashViewModel mViewModel;

  public AbstractSplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline bottomDescGuideline, Guideline bottomGuideline, TextView copyright,
      TextView copyrightText, ConstraintLayout errorLayer, GLSurfaceView glProgress,
      ConstraintLayout indicatorIcon, ImageView indicatorIconImple,
      ImageView indicatorIconRing, ConstraintLayout indicatorLayer, TextView appName,
      TextView appNameText, TextView description, TextView descriptionText, TextView version,
      TextView versionText, TextView versionTitle, TextView versionTitleText,
      ConstraintLayout versionUpdateLayer, ConstraintLayout wrapper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appName = appName;
    this.description = description;
    this.version = version;
    this.versionTitle = versionTitle;
  }

  /**
   * Implementations attach the splash view model to this binding.
   */
  public abstract void setSplashViewModel(SplashViewModel viewModel);

  public SplashViewModel getSplashViewModel() {
    return mViewModel;
  }
}
