/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.dataentity.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

/** JSON; whole numbers are read as Long, the platform's ids being long. */
public class SerializationUtils {
    public static <T> List<T> fromJsonStringToList(String json, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object item : JSON.parseArray(json)) {
            list.add(type.cast(longs(item)));
        }
        return list;
    }

    public static String toJsonString(Object value) {
        return JSON.toJSONString(value);
    }

    @SuppressWarnings("unchecked")
    private static Object longs(Object value) {
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (value instanceof Map) {
            ((Map<Object, Object>) value).replaceAll((k, v) -> longs(v));
        } else if (value instanceof List) {
            ((List<Object>) value).replaceAll(SerializationUtils::longs);
        }
        return value;
    }
}
