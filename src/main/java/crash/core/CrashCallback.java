/*
 * Callback run on a crash with a c value, a message and the thread involved.
 */
package crash.core;

import com.bytedance.tea.crash.c;

public interface CrashCallback {
    void onCrash(c crash, String message, Thread thread);
}
