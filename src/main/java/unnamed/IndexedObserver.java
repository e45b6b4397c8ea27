package unnamed;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.lifecycle.Observer;

import app.export.listeners.AnimationCleanupListener;
import app.export.listeners.PlayerReleaseAnimationListener;
import app.export.listeners.PreviewPlayerAnimationListener;
import app.export.listeners.ThumbnailHideAnimationListener;

import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.ui.export.ExportActivity;
import com.dorvinia.stabilizer.ui.export.ExportViewModel;

/**
 * Kind 0 (isCancelEnabled) opens the result preview with the open animators on true and closes it
 * with the close animator on false; kind 1 (isPreviewEnabled) opens the preview on true; kind 2
 * (isButtonEnabled) enables or disables the quality buttons. owner must be an ExportActivity.
 */
public final class IndexedObserver implements Observer<Object> {
    // Selects which of the shared observers this instance runs.
    public final int kind;
    public final Object owner;

    public IndexedObserver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object emitted) {
        ExportActivity activity = (ExportActivity) this.owner;
        boolean value = Boolean.TRUE.equals(emitted);
        switch (this.kind) {
            case 0: {
                View thumbnail = activity.findViewById(R.id.imageViewExportThumbnail);
                View container = activity.findViewById(R.id.exportPreviewContainer);
                if (value) {
                    ObjectAnimator hide = ObjectAnimator.ofFloat(thumbnail, "alpha", 1f, 0f);
                    hide.setDuration(300L);
                    hide.addListener(new ThumbnailHideAnimationListener(activity, hide));
                    ObjectAnimator open = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f);
                    open.setDuration(300L);
                    open.addListener(new PreviewPlayerAnimationListener(activity));
                    hide.start();
                    open.start();
                } else if (container.getVisibility() == View.VISIBLE || activity.getPlayer() != null) {
                    // The preview closes only when it was opened.
                    thumbnail.setAlpha(1f);
                    ObjectAnimator close = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f);
                    close.setDuration(300L);
                    close.addListener(new PlayerReleaseAnimationListener(activity));
                    close.addListener(new AnimationCleanupListener(activity, close));
                    close.start();
                }
                return;
            }
            case 1:
                if (value) {
                    ((ExportViewModel) activity.getViewModel()).setVideoViewVisible(true);
                }
                return;
            case 2:
                activity.getBinding().lowButton.setEnabled(value);
                activity.getBinding().mediumButton.setEnabled(value);
                activity.getBinding().highButton.setEnabled(value);
                return;
            default:
                // Kinds other than 0 to 2 throw a NullPointerException.
                throw null;
        }
    }
}
