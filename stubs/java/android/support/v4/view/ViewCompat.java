// A stand-in for com.android.support's android.support.v4.view.ViewCompat (not served), with the
// members com.sothree.slidinguppanel 3.4.0 calls, each delegating to androidx.core.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static boolean canScrollHorizontally(View v, int direction) {
        return androidx.core.view.ViewCompat.canScrollHorizontally(v, direction);
    }

    public static boolean canScrollVertically(View v, int direction) {
        return androidx.core.view.ViewCompat.canScrollVertically(v, direction);
    }

    public static void postInvalidateOnAnimation(View view) {
        androidx.core.view.ViewCompat.postInvalidateOnAnimation(view);
    }

    public static void setTranslationY(View view, float value) {
        androidx.core.view.ViewCompat.setTranslationY(view, value);
    }
}
