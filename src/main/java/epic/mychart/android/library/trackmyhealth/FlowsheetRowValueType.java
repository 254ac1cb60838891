package epic.mychart.android.library.trackmyhealth;

/**
 * The kind of value a flowsheet row takes. The number is the portal's ValueType of a row or reading.
 */
public enum FlowsheetRowValueType {
    NUMERIC(1),
    STRING(2),
    CUSTOM_LIST(3);

    private final int value;

    FlowsheetRowValueType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A number that names no type gives NUMERIC, the portal's default row type.
     */
    public static FlowsheetRowValueType toRowValueType(int value) {
        for (FlowsheetRowValueType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NUMERIC;
    }
}
