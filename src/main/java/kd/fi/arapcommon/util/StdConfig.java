/*
 * Reads text values by key from arap_stdconfig and turns one of them into the old-report-menu
 * flag.
 */
package kd.fi.arapcommon.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 标准参数配置（arap_stdconfig）
 */
public class StdConfig {
    /**
     * @return 配置值，未配置时为null
     */
    public static String get(String key) {
        DynamicObject config = QueryServiceHelper.queryOne("arap_stdconfig", "value", new QFilter[] {new QFilter("key", "=", key)});
        return config == null ? null : config.getString("value");
    }

    /**
     * 是否隐藏旧报表菜单
     */
    public static boolean isHideOldReportMenus() {
        // Only the exact lower-case text true counts, so TRUE, yes, an empty value or no record
        // all give false.
        return "true".equals(get("isHideOldReportMenus"));
    }
}
