/*
 * Handles the two buttons of the export screen's ad popup, with the kind fixed at construction
 * choosing the action. Kind 0 dismisses the popup, starts an export with argument 3 and logs a
 * file-save share event. Kind 1 dismisses the popup and hides the reward background image.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import app.export.listeners.ExportTargetObserver;

import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.common.analytics.StabilizerEvent;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

public final class AdPopupClickListener implements View.OnClickListener {
    // Selects which of the shared click handlers this instance runs.
    public final int kind;
    /**
     * Every branch casts this to ExportTargetObserver to reach the activity, so an owner of any
     * other type fails with ClassCastException on click.
     */
    public final Object owner;

    public AdPopupClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                Timber.d("AD Popup Close", new Object[0]);
                ((ExportTargetObserver) this.owner).getActivity().getAdPopup().dismiss();
                ImageView imageView = (ImageView) ((ExportTargetObserver) this.owner).getActivity().findViewById(R.id.bgRewardImg);
                Intrinsics.checkNotNullExpressionValue(imageView, "bgRewardImg");
                // View.GONE also gives up the image's layout space.
                imageView.setVisibility(View.GONE);
                return;
            }
            // A kind other than 0 or 1 ends here with a NullPointerException.
            throw null;
        }
        Timber.d("Click Cancel", new Object[0]);
        ((ExportTargetObserver) this.owner).getActivity().getAdPopup().dismiss();
        ((ExportTargetObserver) this.owner).getActivity().startExport(3);
        StabilizerEvent.SHARE_TAP_FILE_SAVE.logEvent();
    }
}
