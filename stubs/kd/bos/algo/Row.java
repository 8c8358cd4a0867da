/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class Row {
    private final DynamicObject data;

    public Row(DynamicObject data) {
        this.data = data;
    }

    public BigDecimal getBigDecimal(String field) {
        Object value = data.get(field);
        return value == null ? null : new BigDecimal(value.toString());
    }

    public Date getDate(String field) {
        return (Date) data.get(field);
    }
}
