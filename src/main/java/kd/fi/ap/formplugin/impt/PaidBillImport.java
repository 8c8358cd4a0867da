/*
 * Validates one imported paid-bill record before saving: header fields are checked first, then
 * each entry row in order. The first failure stops the check and its text is returned, while null
 * means the record passed.
 */
package kd.fi.ap.formplugin.impt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.fi.arapcommon.helper.ArApWBSHelper;
import kd.fi.arapcommon.impt.BillImportPlugin;
import kd.fi.arapcommon.util.StringUtils;

public class PaidBillImport extends BillImportPlugin {
    public PaidBillImport(){
        super(false);
    }

    @Override
    protected String bizCheck(JSONObject data) {
        String title;
        String message = null;
        try {
            // The imported status value is dropped before any check runs, so it is discarded even
            // when validation fails later.
            data.remove("billstatus");
            title = ResManager.loadKDString("付款日期", "PaidBillImport_0", "fi-ap-formplugin");
            checkNull(data, "bizdate", title);
            title = ResManager.loadKDString("付款组织", "PaidBillImport_1", "fi-ap-formplugin");
            checkNull(data, "payorg", title);

            JSONArray entry = (JSONArray) data.get("entry");
            for (int i = 0; i < entry.size(); i++) {
                JSONObject ent = (JSONObject) entry.get(i);

                Object value = ent.get("e_actamt");
                title = ResManager.loadKDString("付款金额", "PaidBillImport_2", "fi-ap-formplugin");
                // The row number is 1-based, so the first entry is reported as row 1.
                checkEntryNull(value, title, i + 1);

                // A non-empty result from the WBS check is an error text. It is thrown so it
                // reaches the catch below like the other failures.
                String impWbsNum = ArApWBSHelper.verifyImportWBS(ent);
                if(StringUtils.isNotEmpty(impWbsNum)){
                    throw new KDBizException(impWbsNum);
                }
            }
        } catch (KDBizException ex) {
            // Only KDBizException becomes the returned message; any other exception propagates to
            // the caller.
            message = ex.getMessage();
        }
        return message;
    }

    /**
     * A missing key and an explicit null both make get return null, and either one raises an error
     * that names the field title.
     */
    private void checkNull(JSONObject data, String key, String title) {
        Object value = data.get(key);
        if (value == null) {
            throw new KDBizException(ResManager.loadKDString("请补充%s。", "PaidBillImport_3", "fi-ap-formplugin", title));
        }
    }

}
