/*
 * Reacts to boolean events from the splash screen's terms and permission popups, with the kind
 * choosing which event an instance handles. Kind 0 (agree) checks storage permission, records the
 * first popup as shown with false and hides the terms popup. Kind 1 (disagree) records it with
 * true and finishes the activity. Kind 2 hides the permission popup and finishes the activity.
 * Kind 3 hides that popup and then either opens the app's system settings page or checks storage
 * permission again. Each branch acts only when the value is true.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvinia.stabilizer.R;
import com.dorvinia.stabilizer.ui.splash.SplashActivity;

import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

public final class SplashConsentObserver implements Observer<Boolean> {
    // Selects which of the shared popup observers this instance runs.
    public final int kind;
    /**
     * This is always cast to SplashActivity, and the handlers read and write its fields and call
     * its methods.
     */
    public final Object owner;

    public SplashConsentObserver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Boolean value) {
        if (this.kind != 0) {
            if (this.kind != 1) {
                if (this.kind != 2) {
                    if (this.kind == 3) {
                        // This throws if the value is null, so a null never reaches the unboxing
                        // below.
                        Intrinsics.checkNotNullExpressionValue(value, "permsagreeEvent");
                        if (value.booleanValue()) {
                            ViewGroup constraintLayout = (ConstraintLayout) ((SplashActivity) this.owner).findViewById(R.id.permission_popup);
                            Intrinsics.checkNotNullExpressionValue(constraintLayout, "permission_popup");
                            // The popup is hidden whichever branch follows.
                            constraintLayout.setVisibility(View.GONE);
                            // If permissionSettingsShown is true, permissionCheckPending is set
                            // first and the settings page is started with retryRequestCode as its
                            // request code. Otherwise the permission is requested again through
                            // checkStoragePermission.
                            if (((SplashActivity) this.owner).permissionSettingsShown) {
                                ((SplashActivity) this.owner).permissionCheckPending = true;
                                // Send the user to this app's system settings page to grant the permission there.
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                StringBuilder sb = new StringBuilder();
                                sb.append("package:");
                                sb.append(((SplashActivity) this.owner).getPackageName());
                                // For example, a package name of a.b gives the URI package:a.b,
                                // which is the form the settings intent expects.
                                intent.setData(Uri.parse(sb.toString()));
                                SplashActivity splashActivity = (SplashActivity) this.owner;
                                splashActivity.startActivityForResult(intent, splashActivity.retryRequestCode);
                            } else {
                                ((SplashActivity) this.owner).checkStoragePermission();
                            }
                            return;
                        }
                        return;
                    }
                    throw null;
                }
                Intrinsics.checkNotNullExpressionValue(value, "permsdisagreeEvent");
                if (value.booleanValue()) {
                    ((ConstraintLayout) ((SplashActivity) this.owner).findViewById(R.id.permission_popup)).setVisibility(View.GONE);
                    ((SplashActivity) this.owner).finish();
                }
            } else {
                Intrinsics.checkNotNullExpressionValue(value, "disAgreeEvent");
                if (value.booleanValue()) {
                    // This passes true here, where the agree branch passes false.
                    SplashActivity.setFirstPopupShown((SplashActivity) this.owner, true);
                    ((SplashActivity) this.owner).finish();
                }
            }
        } else {
            Intrinsics.checkNotNullExpressionValue(value, "agreeEvent");
            if (value.booleanValue()) {
                ((SplashActivity) this.owner).checkStoragePermission();
                SplashActivity.setFirstPopupShown((SplashActivity) this.owner, false);
                ((ConstraintLayout) ((SplashActivity) this.owner).findViewById(R.id.tospp_popup)).setVisibility(View.GONE);
            }
        }
    }
}
