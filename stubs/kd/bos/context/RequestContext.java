/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.context;

public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();
    private String accountId;
    private long orgId;

    public static RequestContext get() {
        return CURRENT;
    }

    public void set(String accountId, long orgId) {
        this.accountId = accountId;
        this.orgId = orgId;
    }

    public String getAccountId() {
        return accountId;
    }

    public long getOrgId() {
        return orgId;
    }
}
