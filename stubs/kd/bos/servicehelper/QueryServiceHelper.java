/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/** Rows per entity, in memory. */
public class QueryServiceHelper {
    public static final Map<String, List<DynamicObject>> ROWS = new HashMap<>();

    public static List<DynamicObject> rows(String entity) {
        return ROWS.computeIfAbsent(entity, e -> new ArrayList<>());
    }

    private static Stream<DynamicObject> query(String entity, QFilter[] filters) {
        return rows(entity).stream().filter(row -> Stream.of(filters).allMatch(f -> f.test(row)));
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return query(entity, filters).findAny().isPresent();
    }

    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        return query(entity, filters).findFirst().orElse(null);
    }

    /**
     * This stub ignores fields and orderBy and returns whole rows in insertion order; the platform
     * selects only the named fields and sorts by orderBy.
     */
    public static DataSet queryDataSet(String algoKey, String entity, String fields, QFilter[] filters, String orderBy) {
        return new DataSet(query(entity, filters).map(Row::new).collect(Collectors.toList()));
    }
}
