/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/** One condition: numbers compare by value, dates by instant, a basedata value by its id. */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean test(DynamicObject row) {
        Object a = plain(row.get(property));
        Object b = plain(value);
        if (a == null || b == null || a.getClass() != b.getClass()) {
            boolean same = Objects.equals(a, b);
            return "=".equals(cp) ? same : "!=".equals(cp) && !same;
        }
        int c = ((Comparable) a).compareTo(b);
        switch (cp) {
            case "=":
                return c == 0;
            case "!=":
                return c != 0;
            case ">":
                return c > 0;
            case ">=":
                return c >= 0;
            case "<":
                return c < 0;
            // Any other operator falls through to "<=" here, unlike the platform's QFilter, which
            // also supports operators such as "in" and "like".
            default:
                return c <= 0;
        }
    }

    private static Object plain(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Date) {
            value = ((Date) value).getTime();
        }
        return value instanceof Number ? new BigDecimal(value.toString()) : value;
    }
}
