/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.form.plugin.impt;

import com.alibaba.fastjson.JSONObject;

/** The host's import hands each record to this before saving it. */
public abstract class ImportPlugin {
    /** @return null when the record may be saved, else why it fails */
    public abstract String beforeSave(JSONObject data);
}
