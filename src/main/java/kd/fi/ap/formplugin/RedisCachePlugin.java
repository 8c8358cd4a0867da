package kd.fi.ap.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dlock.DLock;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.fi.arapcommon.form.ArApBaseAllocationPlugin;
import kd.fi.arapcommon.util.StringUtils;

/**
 * Form plugin for inspecting and clearing application cache entries: the user picks a business in
 * "biz", a key in "cachekey", loads the cached JSON into "content" with the query toolbar item,
 * and removes entries with the clear item.
 */
public class RedisCachePlugin extends ArApBaseAllocationPlugin {

    /**
     * Serves both as the "biz" combo value and as the AppCache region name that removeArPushCache
     * clears.
     */
    private static final String AR_PUSH_KEY = "ar_push";

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The items are rebuilt on every bind, so they replace whatever the "biz" field offered
        // before.
        initBiz();
    }

    /**
     * Offers two businesses: "paysecurity" with a localized label, and "ar_push", whose label is
     * the raw key. initFieldColumn, clear and query compare against these exact values.
     */
    private void initBiz() {
        ComboEdit combo = this.getControl("biz");

        LocaleString str = new LocaleString(ResManager.loadKDString("支付安全", "RedisCachePlugin_4", "fi-ap-formplugin", new Object[0]));
        String key = "paysecurity";
        ComboItem item = new ComboItem(str, key);

        LocaleString arPushStr = new LocaleString(AR_PUSH_KEY);
        ComboItem arPushItem = new ComboItem(arPushStr, AR_PUSH_KEY);

        List<ComboItem> items = new ArrayList<>(2);
        items.add(item);
        items.add(arPushItem);
        combo.setComboItems(items);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this registration, itemClick would never receive the query and clear buttons of
        // "toolbarap".
        this.addItemClickListeners(new String[] {"toolbarap"});
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        ChangeData[] changeData = e.getChangeSet();
        // Only the first change row is read, which holds the new value of a header field.
        Object newValue = changeData[0].getNewValue();
        if ("biz".equals(key)) {
            this.getView().setVisible(Boolean.TRUE, new String[] {"selectkey"});
            initFieldColumn(newValue);
        }
    }

    /**
     * Rebuilds the "cachekey" choices for the chosen business. "paysecurity" shows query and
     * cachekey and offers three control caches. "ar_push" hides both and offers only
     * "sameSrcPush". Any other value leaves the combo as it was.
     */
    public void initFieldColumn(Object biz) {
        ComboEdit combo = this.getControl("cachekey");
        if("paysecurity".equals(biz)){
            this.getView().setVisible(Boolean.TRUE, new String[] {"query", "cachekey"});
            List<ComboItem> items = new ArrayList<>(64);
            LocaleString str = new LocaleString(ResManager.loadKDString("财务应付订单总额管控缓存", "RedisCachePlugin_0", "fi-ap-formplugin", new Object[0]));
            String key = "fincache";
            ComboItem item = new ComboItem(str,key);

            str = new LocaleString(ResManager.loadKDString("暂估应付订单总额管控缓存", "RedisCachePlugin_1", "fi-ap-formplugin", new Object[0]));
            key = "buscache";
            ComboItem item2 = new ComboItem(str, key);

            str = new LocaleString(ResManager.loadKDString("付款申请订单总额管控缓存", "RedisCachePlugin_2", "fi-ap-formplugin", new Object[0]));
            key = "applycache";
            ComboItem item3 = new ComboItem(str, key);

            items.add(item);
            items.add(item2);
            items.add(item3);
            combo.setComboItems(items);
        }else if (AR_PUSH_KEY.equals(biz)) {
            // For "ar_push" the keys to remove are typed into "clearkey" or "content" rather than
            // picked here.
            this.getView().setVisible(Boolean.FALSE, new String[] {"query", "cachekey"});
            LocaleString str = new LocaleString(AR_PUSH_KEY);
            String key = "sameSrcPush";
            ComboItem item = new ComboItem(str, key);
            List<ComboItem> items = new ArrayList<>(1);
            items.add(item);
            combo.setComboItems(items);

        }
    }

    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        if ("query".equals(itemKey)) {
            query();
        } else if ("clear".equals(itemKey)) {
            clear();
        }
    }

    /**
     * Removes cache data for the chosen business. For "paysecurity" it needs queried content; for
     * "ar_push" it works from the typed keys.
     */
    private void clear() {
        String clearKey = (String)this.getModel().getValue("clearkey");
        String biz = (String)this.getModel().getValue("biz");

        if ("paysecurity".equals(biz)){
            String content = (String)this.getModel().getValue("content");
            if (StringUtils.isEmpty(content)) {
                this.getView().showErrorNotification(ResManager.loadKDString("缓存内容为空，请先查询，若查询结果为空，无需清理", "RedisCachePlugin_3", "fi-ap-formplugin", new Object[0]));
                return;
            }
            List<Map<String, Object>> coreBillInfos = (List)SerializationUtils.fromJsonStringToList(content, Map.class);
            Set<Long> billIds = new HashSet<>(16);
            // An empty clear key means clear everything that was queried. For example, content
            // listing coreBillId 1 and 2 yields the set {1, 2}. A key of "1" yields only {1}.
            if (StringUtils.isEmpty(clearKey)) {
                for (Map<String, Object> coreBillInfo : coreBillInfos) {
                    billIds.add((Long)coreBillInfo.get("coreBillId"));
                }
            } else {
                billIds.add(Long.valueOf(clearKey));
            }
            removeCache(billIds);
            // 同源下推可不查询，直接按清理键或内容删除缓存
        } else if (AR_PUSH_KEY.equals(biz)) {
            String content = (String) this.getModel().getValue("content");
            if (StringUtils.isEmpty(content) && StringUtils.isEmpty(clearKey)) {
                this.getView().showErrorNotification(ResManager.loadKDString("缓存内容为空，无需清理", "RedisCachePlugin_6", "fi-ap-formplugin", new Object[0]));
                return;
            }
            // A non-empty clear key wins over content, so content is used only when no key was
            // typed.
            this.removeArPushCache(StringUtils.isNotEmpty(clearKey) ? clearKey : content);
            this.getView().showTipNotification(ResManager.loadKDString("清理成功", "RedisCachePlugin_5", "fi-ap-formplugin", new Object[0]));
        }
    }

    /**
     * Splits on commas without trimming: "a,b" removes "a" and "b", while "a, b" removes "a" and "
     * b".
     */
    private void removeArPushCache(String arPushKeys) {
        String[] arPushKeyArray = arPushKeys.split(",");
        IAppCache iAppCache = AppCache.get(AR_PUSH_KEY);
        for (String arPushKey : arPushKeyArray) {
            iAppCache.remove(arPushKey);
        }
    }

    /**
     * Reads the JSON list stored under the selected cache key, drops every entry whose coreBillId
     * is in billIds, and writes the rest back. All of this runs under a distributed lock.
     */
    private void removeCache(Set<Long> billIds) {
        String biz = (String) this.getModel().getValue("biz");
        IAppCache iAppCache = AppCache.get(biz);
        String cacheKey = (String) this.getModel().getValue("cachekey");
        // The lock name joins the cache key and the account id, so clears of the same key in one
        // account are serialized.
        String lockKey = cacheKey + RequestContext.get().getAccountId() + "_lock";
        try (DLock dlock = DLock.create(lockKey)) {
            // tryLock does not wait. If another holder has the lock, nothing is removed and
            // content is not refreshed.
            if (dlock.tryLock()) {
                try {
                    String content = iAppCache.get(cacheKey, String.class);
                    List<Map<String, Object>> coreBillInfos = (List)SerializationUtils.fromJsonStringToList(content, Map.class);
                    Iterator<Map<String, Object>> iterator = coreBillInfos.iterator();

                    while(iterator.hasNext()) {
                        Map<String, Object> coreBillInfo = iterator.next();
                        Long coreBillId = (Long)coreBillInfo.get("coreBillId");
                        if (billIds.contains(coreBillId)) {
                            iterator.remove();
                        }
                    }
                    // An emptied list is stored as null rather than "[]". The follow-up query then
                    // leaves content empty, and a later clear reports that there is nothing to
                    // clear.
                    if (coreBillInfos.size() == 0) {
                        iAppCache.put(cacheKey, null);
                    } else {
                        iAppCache.put(cacheKey, SerializationUtils.toJsonString(coreBillInfos));
                    }
                } finally {
                    // The lock is released before the refresh. Because this is a finally block,
                    // content is re-read from the cache even when filtering or writing throws.
                    dlock.unlock();
                    query();
                }
            }
        }
    }

    /**
     * Only acts for "paysecurity". It reads that region with the selected cache key and copies the
     * raw string, which may be null, into "content". For "ar_push" content is never filled from
     * the cache.
     */
    private void query() {
        String biz = (String)this.getModel().getValue("biz");
        if ("paysecurity".equals(biz)){
            IAppCache iAppCache = AppCache.get("paysecurity");
            String cacheKey = (String)this.getModel().getValue("cachekey");
            String value = iAppCache.get(cacheKey, String.class);
            this.getModel().setValue("content", value);
        }
    }

}
