package epic.mychart.android.library.trackmyhealth;

import epic.mychart.android.library.graphics.GraphLegend;
import android.content.Context;

import epic.mychart.android.library.utilities.TextUtil;

/**
 * Turns a reading's strict metadata entry into the text shown for it: key "2" is the meal timing of
 * a blood glucose reading, key "5" the test type of a VO2 max reading.
 */
public final class LabelResolver {

    private LabelResolver() {
    }

    /**
     * The text of the entry, or null when the key is not shown or the value is unknown.
     */
    public static String resolve(Context context, String key, String value) {
        if (context == null || TextUtil.isNullOrEmpty(value)) {
            return null;
        }
        GraphLegend.MetadataType type;
        if ("2".equals(key)) {
            type = GraphLegend.MetadataType.BLOOD_GLUCOSE;
        } else if ("5".equals(key)) {
            type = GraphLegend.MetadataType.VO2_MAX;
        } else {
            return null;
        }
        String name = FlowsheetFakeMetadataRow.createCustomListOption(context, value, type).getDisplayName();
        return value.equals(name) ? null : name;
    }
}
