package epic.mychart.android.library.general;

/** The state of the user's (proxy) access to a patient's record. */
public enum AccessStatus {
    ACTIVE,
    EXPIRING_SOON,
    EXPIRED
}
