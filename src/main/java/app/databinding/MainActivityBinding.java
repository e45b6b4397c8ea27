/*
 * Abstract binding for the main screen. It stores the views that a concrete subclass pulls from
 * the inflated layout, and it holds the current MainActivityViewModel, which getMainViewModel
 * returns and which subclasses assign through setMainViewModel. The constructor passes its first
 * three arguments to ViewDataBinding and copies the view arguments into final fields, so each view
 * field is fixed once construction ends.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.stabilizer.common.utility.VerticalSeekBar;
import com.dorvinia.stabilizer.ui.main.MainActivityViewModel;
import com.dorvinia.stabilizer.ui.main.NxSurfaceView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public abstract class MainActivityBinding extends ViewDataBinding {

  /**
   * Public and mutable so the subclass setter can assign it directly; it stays null until a model
   * is bound.
   */
  @Bindable
  public MainActivityViewModel mMainViewModel;

  @NonNull
  public final PlayerControlsBindingBase bottomSheet;

  @NonNull
  public final ImageView imageLeft;

  @NonNull
  public final ImageView imageRight;

  @NonNull
  public final ImportingLayoutBinding importingLayout;

  @NonNull
  public final ConstraintLayout layoutCtrl;

  @NonNull
  public final SlidingUpPanelLayout panel;

  @NonNull
  public final VerticalSeekBar sbWarp;

  @NonNull
  public final ConstraintLayout sheetDraggableContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWarpText;

  @NonNull
  public final TextView tvWarpValue;

  /**
   * The subclass supplies every argument by casting slots of its bindings array, so the argument
   * order must match that cast order exactly.
   */
  public MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PlayerControlsBindingBase bottomSheet, ImageView draghandle, ImageView imageLeft,
      ImageView imageRight, ImportingLayoutBinding importingLayout,
      ConstraintLayout layoutCtrl, SlidingUpPanelLayout panel, NxSurfaceView preViewGlSurfaceView,
      VerticalSeekBar sbWarp, ConstraintLayout sheetDraggableContent,
      LinearLayout seekbarwrapper, ConstraintLayout toolbarHolder, TextView tvTitle,
      TextView tvWarpText, TextView tvWarpValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheet = bottomSheet;
    this.imageLeft = imageLeft;
    this.imageRight = imageRight;
    this.importingLayout = importingLayout;
    this.layoutCtrl = layoutCtrl;
    this.panel = panel;
    this.sbWarp = sbWarp;
    this.sheetDraggableContent = sheetDraggableContent;
    this.tvTitle = tvTitle;
    this.tvWarpText = tvWarpText;
    this.tvWarpValue = tvWarpValue;
  }

  @Nullable
  public MainActivityViewModel getMainViewModel() {
    return mMainViewModel;
  }

  /**
   * An implementation must register the model for change events and schedule a rebind, as
   * MainActivityBindingImpl does.
   */
  public abstract void setMainViewModel(@Nullable MainActivityViewModel mainViewModel);
}
