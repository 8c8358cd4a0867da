/*
 * Base import plug-in: beforeSave returns whatever bizCheck gives for the record, null by default,
 * so a subclass rejects a record by overriding bizCheck, and checkEntryNull lets it reject a
 * missing entry-row value by throwing a localised KDBizException with the row and title.
 */
package kd.fi.arapcommon.impt;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.plugin.impt.ImportPlugin;

/**
 * 单据导入插件基类：导入的每条记录先经 bizCheck 校验，返回信息时该记录导入失败
 */
public class BillImportPlugin extends ImportPlugin {
    public BillImportPlugin(boolean option) {
    }

    @Override
    public String beforeSave(JSONObject data) {
        return bizCheck(data);
    }

    /**
     * @return 错误信息，校验通过时为null
     */
    protected String bizCheck(JSONObject data) {
        return null;
    }

    /**
     * 分录字段为空时报错，row 从1开始
     */
    protected void checkEntryNull(Object value, String title, int row) {
        if (value == null) {
            throw new KDBizException(ResManager.loadKDString("第%1$s行，请补充%2$s。", "BillImportPlugin_0", "fi-arapcommon", row, title));
        }
    }
}
