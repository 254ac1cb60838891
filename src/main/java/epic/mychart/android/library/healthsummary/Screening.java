package epic.mychart.android.library.healthsummary;

import com.google.gson.annotations.SerializedName;

/**
 * A screening the patient is asked to complete (a TB screening, an immunization history), with its
 * status and, when the patient can act on it, the questionnaire template to open.
 */
public class Screening extends AbstractSummaryItem {

    /**
     * The kind of screening; the number is the portal's Type.
     */
    public enum ScreeningType {
        Unknown(0),
        TB(1),
        Immunizations(2);

        private final int value;

        ScreeningType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ScreeningType getEnum(int value) {
            for (ScreeningType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return Unknown;
        }
    }

    /**
     * Where the patient is with the screening; the number is the portal's Status.
     */
    public enum ScreeningStatus {
        Unknown(0),
        NotStarted(1),
        DocumentationRequired(2),
        DocumentationSubmitted(3),
        FollowUpNeeded(4),
        Completed(5);

        private final int value;

        ScreeningStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ScreeningStatus getEnum(int value) {
            for (ScreeningStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return Unknown;
        }
    }

    @SerializedName("Type")
    private int type;

    @SerializedName("Status")
    private int status;

    @SerializedName("Title")
    private String title;

    @SerializedName("Instructions")
    private String instructions;

    @SerializedName("Template")
    private String template;

    @SerializedName("HasAction")
    private boolean hasAction;

    public ScreeningType getType() {
        return ScreeningType.getEnum(type);
    }

    public ScreeningStatus getStatus() {
        return ScreeningStatus.getEnum(status);
    }

    public String getTitle() {
        return title;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getTemplate() {
        return template;
    }

    public boolean hasAction() {
        return hasAction;
    }
}
