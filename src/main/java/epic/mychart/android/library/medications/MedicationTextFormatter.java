package epic.mychart.android.library.medications;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;

/**
 * The texts shown for medications and delivery methods on the refill screens.
 */
public final class MedicationTextFormatter {

    private MedicationTextFormatter() {
    }

    public static String getDeliveryMethodText(Context context, DeliveryMethod.DeliveryMethodType type) {
        if (type == null) {
            return "";
        }
        switch (type) {
            case Mail:
                return context.getString(R.string.wp_medicationrefill_delivery_mail);
            case Courier:
                return context.getString(R.string.wp_medicationrefill_delivery_courier);
            case Pickup:
            default:
                return context.getString(R.string.wp_medicationrefill_delivery_pickup);
        }
    }

    /** The medication's name; "" for a medication that is not loaded. */
    public static String getMedicationName(Medication medication, Context context) {
        if (medication == null || medication.getName() == null) {
            return "";
        }
        return medication.getName();
    }

    /**
     * The common name with the strength, e.g. "ibuprofen 200 mg"; either part alone when the other
     * is missing, "" when both are.
     */
    public static String getCommonNameDetails(Medication medication, Context context) {
        if (medication == null) {
            return "";
        }
        String common = StringUtils.isNullOrWhiteSpace(medication.getCommonName()) ? "" : medication.getCommonName().trim();
        String strength = StringUtils.isNullOrWhiteSpace(medication.getStrength()) ? "" : medication.getStrength().trim();
        if (common.isEmpty() || strength.isEmpty()) {
            return common + strength;
        }
        return context.getString(R.string.wp_medication_common_name_details, common, strength);
    }
}
