/*
 * Binds a toolbar item view model to a back image, a title text and a clickable root frame. Dirty
 * bits are 0x1 title, 0x2 enabled, 0x4 view model and 0x8 refresh all. They select which of three
 * groups executeBindings recomputes: layout and appearance on 0xc, title text and visibility on
 * 0xd, and enabled and clickable state on 0xe. Values are computed into locals first and applied
 * afterwards, so a null view model leaves every local at its default: zero, false or null.
 */
package app.databinding;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dorvinia.stabilizer.R;

import app.ui.toolbar.ToolbarItemViewModel;

public class ToolbarItemBindingImpl extends ToolbarItemBinding {

    @NonNull
    public final android.widget.FrameLayout mboundView0;

    public ToolbarItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
    }

    private ToolbarItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the back image and slot 2 the title; the 2 is the number of listener slots, 0
        // for the title field and 1 for enabled.
        super(bindingComponent, root, 2
                , (android.widget.ImageView) bindings[1], (android.widget.TextView) bindings[2]
        );
        this.backImage.setTag(null);
        this.titleText.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Replaces the all-ones start value with 0x8, which matches every group on the first pass.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarItemViewModel viewModel = mViewModel;
        float backImagePaddingRight = 0f;
        float titlePaddingLeft = 0f;
        float titlePaddingRight = 0f;
        float titlePaddingTop = 0f;
        float titlePaddingBottom = 0f;
        float titleTextSize = 0f;
        int titleTextColor = 0;
        int titleVisibility = 0;
        int backImageVisibility = 0;
        Drawable viewModelIcon = null;
        View.OnClickListener viewModelClickListener = null;
        String viewModelTitleGet = null;
        boolean viewModelEnabledGet = false;
        boolean notViewModelEnabledGet = false;

        // 0xc holds only the view-model and refresh-all bits, so the appearance group is never
        // recomputed for a title or enabled change alone.
        if ((dirtyFlags & 0xfL) != 0) {
            // Needs a view model with a non-null context and title field, since getContext() and
            // getTitle().get() are called without checks.
            if ((dirtyFlags & 0xcL) != 0 && viewModel != null) {
                Resources resources = viewModel.getContext().getResources();
                // Each dimension and color is chosen by a flag: isVisible picks the back image's
                // right padding, isHighlighted the title's left and right padding, and isExpanded
                // the title's size and color; otherwise the value is zero_padding or the default
                // size.
                backImagePaddingRight = resources.getDimension(viewModel.isVisible() ? R.dimen.toolbar_back_image_padding_right : R.dimen.zero_padding);
                // the title is shown only when it has text
                boolean viewModelTitleEmpty = TextUtils.isEmpty(viewModel.getTitle().get());
                // The back image starts INVISIBLE and becomes VISIBLE only when getIcon() is
                // non-null, so an item without an icon still keeps the back image's space.
                backImageVisibility = View.INVISIBLE;
                titleVisibility = !viewModelTitleEmpty ? View.VISIBLE : View.INVISIBLE;
                viewModelIcon = viewModel.getIcon();
                if (viewModelIcon == null) {
                    // no icon: draw a transparent placeholder
                    viewModelIcon = new ColorDrawable(viewModel.getContext().getResources().getColor(android.R.color.transparent, viewModel.getContext().getTheme()));
                }
                titlePaddingBottom = viewModel.getContext().getResources().getDimension(R.dimen.toolbar_text_padding_bottom);
                // isExpanded() is read without updateRegistration, so a change to it shows only
                // after setViewModel or invalidateAll.
                titleTextColor = viewModel.getContext().getColor(viewModel.isExpanded().get() ? R.color.colorToolBarMainTitle : R.color.colorToolbarRightItemText);
                if (viewModel.getIcon() != null) {
                    backImageVisibility = View.VISIBLE;
                }
                titlePaddingRight = viewModel.getContext().getResources()
                        .getDimension(viewModel.isHighlighted() ? R.dimen.toolbar_text_padding_right : R.dimen.zero_padding);
                titleTextSize = viewModel.getContext().getResources()
                        .getDimension(viewModel.isExpanded().get() ? R.dimen.toolbar_big_text_size : R.dimen.toolbar_default_text_size);
                titlePaddingLeft = viewModel.getContext().getResources()
                        .getDimension(viewModel.isHighlighted() ? R.dimen.toolbar_text_padding_left : R.dimen.zero_padding);
                titlePaddingTop = viewModel.getContext().getResources().getDimension(R.dimen.toolbar_text_padding_top);
                // read viewModel.clickListener
                viewModelClickListener = viewModel.getClickListener();
            }
            // Example: setting the title to an empty string sets 0x1; 0xd matches and
            // titleVisibility becomes INVISIBLE, while the appearance group is skipped.
            if ((dirtyFlags & 0xdL) != 0) {
                ObservableField<String> viewModelTitle = null;
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
                // Moves listener slot 0 to the current title field, or drops it when that field or
                // the view model is null, so each later set() on the title raises 0x1.
                updateRegistration(0, viewModelTitle);
                if (viewModelTitle != null) {
                    // read viewModel.title.get()
                    viewModelTitleGet = viewModelTitle.get();
                    // Recomputed here because, when only 0x1 is set, the appearance group above
                    // did not run, and titleVisibility would still hold its default 0,
                    // View.VISIBLE.
                    titleVisibility = !TextUtils.isEmpty(viewModelTitleGet) ? View.VISIBLE : View.INVISIBLE;
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.isEnabled()
                    viewModelEnabledGet = viewModel.isEnabled();
                }
                notViewModelEnabledGet = !viewModelEnabledGet;
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.backImage.setVisibility(backImageVisibility);
            ViewBindingAdapter.setPaddingRight(this.backImage, backImagePaddingRight);
            this.backImage.setImageDrawable(viewModelIcon);
            ViewBindingAdapter.setPaddingRight(this.titleText, titlePaddingRight);
            ViewBindingAdapter.setPaddingLeft(this.titleText, titlePaddingLeft);
            ViewBindingAdapter.setPaddingTop(this.titleText, titlePaddingTop);
            ViewBindingAdapter.setPaddingBottom(this.titleText, titlePaddingBottom);
            this.titleText.setTextColor(titleTextColor);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension, since that already
            // returns pixels.
            this.titleText.setTextSize(0, titleTextSize);
            this.titleText.setVisibility(titleVisibility);
            // The root frame takes the item's click listener; with a null view model the listener
            // is set to null.
            this.mboundView0.setOnClickListener(viewModelClickListener);
        }
        // Clickable is set to the inverse of enabled: when isEnabled() is true, the back image and
        // title are non-clickable and the back image is enabled; when it is false, the reverse
        // holds.
        if ((dirtyFlags & 0xeL) != 0) {
            this.backImage.setClickable(notViewModelEnabledGet);
            this.backImage.setEnabled(viewModelEnabledGet);
            this.titleText.setClickable(notViewModelEnabledGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The title text and its visibility are reapplied on the title, view model or
            // invalidate-all bits, so they follow the observable even when nothing else changed.
            TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
            this.titleText.setVisibility(titleVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 3 is accepted; other ids return false.
        boolean variableSet = true;
        // 3 is the binding variable id of the view model
        if (3 == variableId) {
            setViewModel((ToolbarItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ToolbarItemViewModel ViewModel) {
        // The view model itself gets no listener slot, and of the observables read here only the
        // title is registered, so only this setter, invalidateAll or a title change triggers a
        // rebind.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment: pending bits are dropped, since 0x8 alone matches all three
            // groups.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the title field and slot 1 an ObservableBoolean for enabled; within this class
        // only slot 0 is registered.
        switch (localFieldId) {
            case 0: {
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            }
            case 1: {
                return onChangeViewModelEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        // field id 0 stands for all properties
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEnabled(androidx.databinding.ObservableBoolean ViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    public long mDirtyFlags = 0xffffffffffffffffL;
}
