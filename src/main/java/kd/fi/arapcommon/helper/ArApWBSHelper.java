/*
 * Validates the WBS element of an imported entry row: a missing e_wbs object or an empty number
 * passes with an empty string, as does a number found in bd_wbs, while an unknown number yields a
 * localised message naming it.
 */
package kd.fi.arapcommon.helper;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.arapcommon.util.StringUtils;

public class ArApWBSHelper {
    /**
     * 校验导入分录行的WBS元素是否存在
     *
     * @return 错误信息，校验通过时为空
     */
    public static String verifyImportWBS(JSONObject row) {
        JSONObject wbs = row.getJSONObject("e_wbs");
        String number = wbs == null ? null : wbs.getString("number");
        if (StringUtils.isEmpty(number) || QueryServiceHelper.exists("bd_wbs", new QFilter[] {new QFilter("number", "=", number)})) {
            return "";
        }
        return ResManager.loadKDString("WBS元素“%s”不存在。", "ArApWBSHelper_0", "fi-arapcommon", number);
    }
}
