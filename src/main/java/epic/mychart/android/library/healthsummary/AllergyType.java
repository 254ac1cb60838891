package epic.mychart.android.library.healthsummary;

import epic.mychart.android.library.R;

/**
 * What an allergy is to. The number is the portal's Type of the allergy; the label is read out for
 * the allergy's row (none for an unknown type).
 */
public enum AllergyType {
    UNKNOWN(0, 0),
    DRUG(1, R.string.wp_allergy_type_drug),
    FOOD(2, R.string.wp_allergy_type_food),
    ENVIRONMENTAL(3, R.string.wp_allergy_type_environmental),
    OTHER(4, R.string.wp_allergy_type_other);

    private final int value;
    private final int accessibilityLabel;

    AllergyType(int value, int accessibilityLabel) {
        this.value = value;
        this.accessibilityLabel = accessibilityLabel;
    }

    public int getValue() {
        return value;
    }

    /**
     * The icon of the row; the types have no icons of their own, so 0 (the row shows none).
     */
    public int iconResource() {
        return 0;
    }

    /**
     * The string read out for the type; 0 for none.
     */
    public int accessibilityLabel() {
        return accessibilityLabel;
    }

    /**
     * A number that names no type gives UNKNOWN.
     */
    public static AllergyType getType(int value) {
        for (AllergyType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
