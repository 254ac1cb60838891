/*
 * Keeps notification state in a lazily created singleton for the process: a pending org id that
 * starts as and clears to an empty string, plus two flags. NotificationActivity stores resolved
 * org ids here before login or logout.
 */
package epic.mychart.android.library.pushnotifications;

public final class PendingNotificationState {

    public static PendingNotificationState instance;

    public String orgId = ""; //Organization
    public boolean pendingLogin = false;
    public boolean pendingDeepLink = false;

    private PendingNotificationState() {

    }

    public static PendingNotificationState getInstance() {
        if (instance == null) {
            instance = new PendingNotificationState();
        }
        return instance;
    }

    public void clearOrgId() {
        orgId = "";
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgId() {
        return orgId;
    }
}
