/*
 * Acts on each change notification from the export screen and ignores the delivered value itself.
 * Kind 0 sends the activity back through onBackPressed. Kind 1 makes the view model's video view
 * visible and logs the preview-play message under the activity's tag.
 */
package unnamed;

import android.util.Log;

import com.dorvinia.stabilizer.ui.export.ExportActivity;
import com.dorvinia.stabilizer.ui.export.ExportViewModel;

import androidx.lifecycle.Observer;

public final class ExportPlayObserver implements Observer<Object> {
    // Selects which of the shared observers this instance runs.
    public final int kind;
    /**
     * Both branches cast this to ExportActivity.
     */
    public final Object owner;

    public ExportPlayObserver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                ExportActivity exportActivity = (ExportActivity) this.owner;
                ((ExportViewModel) exportActivity.getViewModel()).setVideoViewVisible(true);
                Log.d(exportActivity.logTag, "onPlayPressed on previewplay mode");
                return;
            }
            throw null;
        }
        ((ExportActivity) this.owner).onBackPressed();
    }
}
