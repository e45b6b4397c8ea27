/*
 * Supplies extra string key-value pairs for a given c value.
 */
package crash.core;

import com.bytedance.tea.crash.c;

import java.util.Map;

public interface ExtraProvider {
    Map<? extends String, ? extends String> provideExtras(c crash);
}
