/*
 * Abstract data-binding base for a loading overlay. The constructor hands the component, root and
 * local field count to ViewDataBinding, then keeps the five views as final fields. The bindable
 * main view model is read back through getMainViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.stabilizer.ui.main.MainActivityViewModel;

/**
 * Importing overlay binding (importing_layout) that holds its bound views. MainLoadingBinding
 * supplies the bindings.
 */
public abstract class ImportingLayoutBinding extends ViewDataBinding {

  /**
   * Public and not final, so it is assigned from outside this class, and getMainViewModel returns
   * null until then.
   */
  @Bindable
  public MainActivityViewModel mMainViewModel;

  @NonNull
  public final Button loadingButton;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final FrameLayout loadingFrame;

  @NonNull
  public final ConstraintLayout loadingLayout;

  @NonNull
  public final TextView loadingText;

  public ImportingLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button loadingButton, ProgressBar loadingProgress, FrameLayout loadingFrame,
      ConstraintLayout loadingLayout, TextView loadingText) {
    // The super call must come first in a Java constructor, so the views are assigned only after
    // ViewDataBinding holds the root.
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingButton = loadingButton;
    this.loadingProgress = loadingProgress;
    this.loadingFrame = loadingFrame;
    this.loadingLayout = loadingLayout;
    this.loadingText = loadingText;
  }

  @Nullable
  public MainActivityViewModel getMainViewModel() {
    return mMainViewModel;
  }
}
