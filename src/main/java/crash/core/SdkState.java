/*
 * Process-wide static state for crash reporting: the application context, registry, config, shared
 * SdkConfig, start time and a lazily built CrashLogger. CrashSdk.init fills in the context, shared
 * config and start time.
 */
package crash.core;

import android.annotation.SuppressLint;
import android.content.Context;

import crash.core.runtime.CrashConfig;
import crash.core.runtime.CrashLogger;
import crash.core.runtime.SdkConfig;

public final class SdkState {
    public static Context appContext = null;
    public static CrashRegistry registry = new CrashRegistry();
    public static volatile CrashLogger helper = null;
    public static CrashConfig config = new CrashConfig();
    @SuppressLint({"StaticFieldLeak"})
    public static SdkConfig sharedInfo;
    public static long startTime = 0;

    /**
     * Builds the logger on first use, checking the volatile field again under the class lock. Call
     * it after CrashSdk.init has set appContext, because the logger takes the context current at
     * first use and is never rebuilt.
     */
    public static CrashLogger getHelper() {
        if (helper == null) {
            synchronized (SdkState.class) {
                if (helper == null) {
                    helper = new CrashLogger(appContext);
                }
            }
        }
        return helper;
    }
}
