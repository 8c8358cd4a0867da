/*
 * Drives ap_rediscache through the console: entries go into AppCache directly, the form's buttons
 * query or clear them, and the cache command reads an entry back to show what a clear left.
 */
package kd.fi.ap.formplugin;

import static kd.fi.ap.HostConsole.join;
import static kd.fi.ap.HostConsole.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dlock.DLock;

class RedisCachePluginTest {
    private static final String LIST = "[{\"coreBillId\":1,\"amt\":10},{\"coreBillId\":2,\"amt\":20}]";
    /**
     * Shared setup: a context value under acct, business paysecurity and key fincache, LIST stored
     * under that region and key, then a query.
     */
    private static final String[] QUERIED = {"context acct 100", "open ap_rediscache", "set biz paysecurity", "set cachekey fincache",
        "cache paysecurity fincache " + LIST, "click query"};

    @Test
    void pickingABusinessOffersItsKeysAndQueryCopiesTheCachedText() throws Exception {
        String out = run(join(QUERIED, "show"));
        assertTrue(out.contains("  content = " + LIST + "\n"), out);
        assertTrue(out.contains("selectkey visible\n  query visible\n  cachekey visible\n"), out);
        assertTrue(out.contains("biz: items [paysecurity ") && out.contains(", ar_push ar_push]"), out);
        assertTrue(out.contains("cachekey: items [fincache ") && out.contains(", buscache ") && out.contains(", applycache "), out);
    }

    @Test
    void clearRemovesTheKeyedEntryThenAllQueriedOnesThenFindsNothing() throws Exception {
        String out = run(join(QUERIED, "set clearkey 2", "click clear", "show", "cache paysecurity fincache",
                "set clearkey", "click clear", "cache paysecurity fincache", "click clear"));
        // Clearing key 2 leaves the coreBillId 1 entry; a clear with no key then empties the
        // entry, which reads back as null, and a third clear fails with the content-empty message.
        assertTrue(out.contains("  content = [{\"coreBillId\":1,\"amt\":10}]\n"), out);
        assertTrue(out.endsWith("[{\"coreBillId\":1,\"amt\":10}]\nnull\n[error] 缓存内容为空，请先查询，若查询结果为空，无需清理\n"), out);
    }

    @Test
    void aHeldLockLeavesTheCacheAsItWas() throws Exception {
        // The lock name joins the cache key fincache, the context key acct and _lock; while the
        // lock is held, the clear is expected to leave LIST as it was.
        DLock lock = DLock.create("fincacheacct_lock");
        assertTrue(lock.tryLock());
        try {
            String out = run(join(QUERIED, "click clear", "cache paysecurity fincache"));
            assertTrue(out.endsWith(LIST + "\n"), out);
        } finally {
            lock.unlock();
        }
    }

    @Test
    void arPushClearsTheClearKeysBeforeTheContentKeys() throws Exception {
        String out = run("open ap_rediscache", "set biz ar_push", "cache ar_push k1 a", "cache ar_push k2 b", "cache ar_push k3 c",
                "set clearkey k1,k2", "set content k3", "click clear", "cache ar_push k1", "cache ar_push k2", "cache ar_push k3",
                "set clearkey", "click clear", "cache ar_push k3", "set content", "click clear", "show");
        // The first clear drops k1 and k2 but keeps content key k3, the second drops k3, and the
        // third, with neither set, fails; two success tips are expected in all.
        assertTrue(out.startsWith("[tip] 清理成功\nnull\nnull\nc\n[tip] 清理成功\nnull\n[error] "), out);
        assertTrue(out.contains("query hidden\n  cachekey hidden\n") && out.contains("cachekey: items [sameSrcPush ar_push]"), out);
        assertEquals(2, out.split("tip").length - 1);
    }
}
