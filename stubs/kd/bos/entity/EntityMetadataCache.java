/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.entity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.exception.KDBizException;

/** Reads metadata/NAME.json, or a definition that the console added. */
public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    public static void put(String name, String json) {
        TYPES.put(name, new MainEntityType(name, JSON.parseObject(json, Feature.OrderedField)));
    }

    public static MainEntityType getDataEntityType(String name) {
        if (!TYPES.containsKey(name)) {
            InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata/" + name + ".json");
            if (in == null) {
                throw new KDBizException("no metadata: " + name);
            }
            try (Scanner scanner = new Scanner(in, "UTF-8")) {
                put(name, scanner.useDelimiter("\\A").next());
            }
        }
        return TYPES.get(name);
    }
}
