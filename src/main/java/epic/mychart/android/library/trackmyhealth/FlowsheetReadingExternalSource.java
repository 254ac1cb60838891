package epic.mychart.android.library.trackmyhealth;

/**
 * Where a flowsheet reading came from. The number is what the portal sends and stores for the source
 * (the ExternalSource of a reading, the devicePlatform of the Track My Health pages).
 */
public enum FlowsheetReadingExternalSource {
    UNKNOWN(0),
    GOOGLE_FIT(1),
    HEALTH_CONNECT(2);

    private final int value;

    FlowsheetReadingExternalSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A number that names no source gives UNKNOWN.
     */
    public static FlowsheetReadingExternalSource getExternalSource(int value) {
        for (FlowsheetReadingExternalSource source : values()) {
            if (source.value == value) {
                return source;
            }
        }
        return UNKNOWN;
    }
}
