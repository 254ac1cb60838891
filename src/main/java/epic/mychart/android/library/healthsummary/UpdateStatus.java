package epic.mychart.android.library.healthsummary;

/**
 * How a health summary item changed since the patient last reviewed it: unchanged (reconciled),
 * newly added, or removed. The number is the portal's Status of the item.
 */
public enum UpdateStatus {
    RECONCILED(0),
    ADDED(1),
    REMOVED(2);

    private final int status;

    UpdateStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * A number that names no status gives RECONCILED.
     */
    public static UpdateStatus fromInt(int status) {
        for (UpdateStatus value : values()) {
            if (value.status == status) {
                return value;
            }
        }
        return RECONCILED;
    }
}
