// A stand-in for com.android.support's android.support.v4.view.VelocityTrackerCompat (not
// served), with the members com.sothree.slidinguppanel 3.4.0 calls, delegating to the platform.
package android.support.v4.view;

import android.view.VelocityTracker;

public class VelocityTrackerCompat {
    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity(pointerId);
    }
}
