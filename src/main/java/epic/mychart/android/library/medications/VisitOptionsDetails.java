package epic.mychart.android.library.medications;

import android.content.Context;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.DateUtil;

import java.util.Date;

/**
 * Refill timing of a medication, and the texts of a medication's card.
 */
public final class VisitOptionsDetails {

    private VisitOptionsDetails() {
    }

    /** The medication's refill was due before now. */
    public static boolean isRefillOverdue(Medication medication) {
        return medication != null && medication.getRefillDueDate() != null && medication.getRefillDueDate().before(new Date());
    }

    /** The name shown on the medication's card. */
    public static String getDisplayName(Medication medication, Context context) {
        return MedicationTextFormatter.getMedicationName(medication, context);
    }

    /** The common name with the strength, e.g. "ibuprofen 200 mg"; "" when neither is known. */
    public static String getDosage(Medication medication, Context context) {
        return MedicationTextFormatter.getCommonNameDetails(medication, context);
    }

    /** How to take the medication; "" when the order has no instructions. */
    public static String getInstructions(Medication medication, Context context) {
        if (medication == null || medication.getInstructions() == null) {
            return "";
        }
        return medication.getInstructions().trim();
    }

    /** When the next refill is due ("" when unknown). */
    public static String getRefillInfo(Medication medication, Context context) {
        if (medication == null || medication.getRefillDueDate() == null) {
            return "";
        }
        return context.getString(R.string.wp_medications_refill_due,
                DateUtil.formatDate(context, medication.getRefillDueDate(), DateUtil.DateFormatType.LONG));
    }

    /**
     * Shows the server's refill alert for the medication (with the prescriber when withPrescriber is
     * set) in the view. Returns false, leaving the view as it was, when there is no alert or the list
     * is read only.
     */
    public static boolean populateRefillText(TextView view, Medication medication, boolean withPrescriber, Context context,
                                             boolean isReadOnly) {
        if (view == null || medication == null || isReadOnly || !medication.hasRefillAlert()) {
            return false;
        }
        String text = medication.getRefillAlert();
        if (withPrescriber && medication.getPrescriber() != null && !medication.getPrescriber().trim().isEmpty()) {
            text = text + "\n" + medication.getPrescriber().trim();
        }
        view.setText(text);
        view.setTextColor(context.getResources().getColor(R.color.wp_notification, context.getTheme()));
        return true;
    }
}
