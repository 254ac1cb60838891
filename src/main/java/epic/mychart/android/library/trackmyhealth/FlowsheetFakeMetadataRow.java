package epic.mychart.android.library.trackmyhealth;

import epic.mychart.android.library.graphics.GraphLegend;
import android.content.Context;

import epic.mychart.android.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that is not part of the flowsheet: the metadata of another row's readings (the meal timing
 * of blood glucose, the test type of VO2 max), entered as a custom list under the parent row and sent
 * as the parent reading's strict metadata. It is never saved as a row of its own.
 */
public class FlowsheetFakeMetadataRow extends FlowsheetRow {

    /**
     * Option values of the blood glucose meal timing (strict metadata key "2").
     */
    private static final String[] BLOOD_GLUCOSE_VALUES = {"1", "2", "3", "4"};
    private static final int[] BLOOD_GLUCOSE_NAMES = {
            R.string.wp_flowsheet_metadata_glucose_general,
            R.string.wp_flowsheet_metadata_glucose_fasting,
            R.string.wp_flowsheet_metadata_glucose_before_meal,
            R.string.wp_flowsheet_metadata_glucose_after_meal};

    /**
     * Option values of the VO2 max test type (strict metadata key "5").
     */
    private static final String[] VO2_MAX_VALUES = {"1", "2", "3", "4", "5", "0"};
    private static final int[] VO2_MAX_NAMES = {
            R.string.wp_flowsheet_metadata_vo2_metabolic_cart,
            R.string.wp_flowsheet_metadata_vo2_heart_rate_ratio,
            R.string.wp_flowsheet_metadata_vo2_cooper_test,
            R.string.wp_flowsheet_metadata_vo2_multistage_test,
            R.string.wp_flowsheet_metadata_vo2_rockport_test,
            R.string.wp_flowsheet_metadata_vo2_other};

    private final FlowsheetRow parentRow;
    private final GraphLegend.MetadataType metadataType;

    /**
     * Without a context the options carry their values only; their names are filled in when the row
     * is built for display.
     */
    public FlowsheetFakeMetadataRow(Context context, GraphLegend.MetadataType type, FlowsheetRow parentRow) {
        super();
        this.parentRow = parentRow;
        this.metadataType = type;
        boolean glucose = type == GraphLegend.MetadataType.BLOOD_GLUCOSE;
        setId(glucose ? "bloodGlucose" : "VO2MaxTestType");
        code = parentRow == null ? -1 : parentRow.getCode();
        setValueType(FlowsheetRowValueType.CUSTOM_LIST);
        if (context != null) {
            name = context.getString(glucose ? R.string.wp_flowsheet_metadata_glucose_title : R.string.wp_flowsheet_metadata_vo2_title);
            setDisplayName(name);
        } else {
            name = getId();
        }
        List<CustomListOption> options = new ArrayList<>();
        for (String value : glucose ? BLOOD_GLUCOSE_VALUES : VO2_MAX_VALUES) {
            options.add(createCustomListOption(context, value, type));
        }
        setCustomList(options);
    }

    public FlowsheetRow getParentRow() {
        return parentRow;
    }

    public GraphLegend.MetadataType getMetadataType() {
        return metadataType;
    }

    /**
     * The option of the metadata type with this value; its name is the text of the value (the value
     * itself when there is no context or the value is unknown).
     */
    public static CustomListOption createCustomListOption(Context context, String value, GraphLegend.MetadataType type) {
        CustomListOption option = new CustomListOption();
        option.setValue(value);
        String[] values = type == GraphLegend.MetadataType.BLOOD_GLUCOSE ? BLOOD_GLUCOSE_VALUES : VO2_MAX_VALUES;
        int[] names = type == GraphLegend.MetadataType.BLOOD_GLUCOSE ? BLOOD_GLUCOSE_NAMES : VO2_MAX_NAMES;
        String name = value;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value) && context != null) {
                name = context.getString(names[i]);
            }
        }
        option.setPatientFriendlyName(name);
        return option;
    }
}
