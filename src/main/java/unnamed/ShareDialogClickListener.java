package unnamed;

import android.view.View;

import com.dorvinia.stabilizer.ui.export.ExportActivity;

/**
 * Buttons of the DorviNia share dialog: kind 0 (install) opens the package's market page, kind 1
 * (cancel) closes the dialog. owner must be an ExportActivity.
 */
public final class ShareDialogClickListener implements View.OnClickListener {
    // Selects which of the shared click handlers this instance runs.
    public final int kind;
    public final Object owner;
    public final String packageName;

    public ShareDialogClickListener(int kind, Object owner, String pkg) {
        this.kind = kind;
        this.owner = owner;
        this.packageName = pkg;
    }

    @Override
    public final void onClick(View v) {
        ExportActivity activity = (ExportActivity) this.owner;
        activity.getClickFeedback().perform();
        if (this.kind == 0) {
            activity.openMarketPage(this.packageName);
        } else if (this.kind != 1) {
            // Kinds other than 0 or 1 throw a NullPointerException.
            throw null;
        }
        // Either button closes the dialog it sits in.
        activity.getSupportFragmentManager().popBackStack();
    }
}
