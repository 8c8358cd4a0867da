/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.entity.cache;

import java.util.HashMap;
import java.util.Map;

/** In-memory cache regions. */
public class AppCache {
    public static final Map<String, Map<String, Object>> REGIONS = new HashMap<>();

    public static IAppCache get(String region) {
        Map<String, Object> values = REGIONS.computeIfAbsent(region, r -> new HashMap<>());
        return new IAppCache() {
            @Override
            public <T> T get(String key, Class<T> type) {
                return type.cast(values.get(key));
            }

            @Override
            public void put(String key, Object value) {
                values.put(key, value);
            }

            @Override
            public void remove(String key) {
                values.remove(key);
            }
        };
    }
}
