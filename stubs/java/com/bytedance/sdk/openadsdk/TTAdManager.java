// A stand-in for the Pangle ad SDK's TTAdManager (com.bytedance.sdk.openadsdk, not served): makes
// the ad loader, with only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
