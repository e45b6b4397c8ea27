/*
 * Supplies crash-reporting parameters: integer, custom and header maps, tags, and app, channel and
 * device identifiers.
 */
package crash.core;

import java.util.List;
import java.util.Map;

public interface CrashParams {
    Map<String, Integer> getIntParams();

    Map<String, Object> getCustomParams();

    Map<String, Object> getHeaderParams();

    List<String> getTags();

    String getAppId();

    String getChannel();

    String getDeviceId();
}
