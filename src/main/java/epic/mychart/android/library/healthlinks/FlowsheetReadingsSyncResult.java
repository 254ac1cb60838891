package epic.mychart.android.library.healthlinks;

/**
 * The outcome of uploading synced readings to the portal.
 */
public enum FlowsheetReadingsSyncResult {
    SUCCESS(0),
    PARTIAL_SUCCESS(1),
    FAILURE(2),
    TIMEOUT(3),
    BAD_VERSION(4),
    INVALID_DATA(5),
    DISCONNECTED(6);

    private final int value;

    FlowsheetReadingsSyncResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
