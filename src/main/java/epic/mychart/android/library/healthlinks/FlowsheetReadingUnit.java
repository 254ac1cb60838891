package epic.mychart.android.library.healthlinks;

/**
 * The unit of a reading read from an external health data source. The name is what the portal uses
 * for the unit of an allowed row and of an uploaded reading.
 */
public enum FlowsheetReadingUnit {
    None,
    Kilograms,
    Pounds,
    MillimetersOfMercury,
    MilligramsPerDeciliter,
    MillimolesPerLiter,
    BeatsPerMinute,
    Percent,
    Steps,
    Celsius,
    Fahrenheit,
    MillilitersPerKilogramPerMinute;

    /**
     * Matching ignores case; a missing or unknown name gives null.
     */
    public static FlowsheetReadingUnit fromName(String name) {
        if (name != null) {
            for (FlowsheetReadingUnit unit : values()) {
                if (unit.name().equalsIgnoreCase(name.trim())) {
                    return unit;
                }
            }
        }
        return null;
    }
}
