/*
 * Shared holder for crash callbacks, per-c extra providers, custom string parameters and an
 * optional exception handler.
 */
package crash.core;

import com.bytedance.tea.crash.c;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashRegistry {
    /**
     * Copy-on-write lists let callbacks be added while other threads iterate them, without a
     * ConcurrentModificationException.
     */
    public final List<CrashCallback> callbacks = new CopyOnWriteArrayList<CrashCallback>();
    public final List<CrashCallback> exceptionCallbacks = new CopyOnWriteArrayList<CrashCallback>();
    public Map<c, List<ExtraProvider>> providers = new HashMap<c, List<ExtraProvider>>();
    public Map<String, String> customParams = new HashMap<String, String>();
    /**
     * Stays null until an ExceptionHandler is assigned.
     */
    public ExceptionHandler exceptionHandler = null;
}
