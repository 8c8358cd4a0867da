/*
 * Reads id, number and name of the bd_settlementtype record whose isdefault flag is true, as one
 * query row.
 */
package kd.fi.ap.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BaseDataHelper {
    /**
     * 默认结算方式，没有时为null
     */
    public static DynamicObject getDefaultSettleType() {
        return QueryServiceHelper.queryOne("bd_settlementtype", "id,number,name", new QFilter[] {new QFilter("isdefault", "=", Boolean.TRUE)});
    }
}
