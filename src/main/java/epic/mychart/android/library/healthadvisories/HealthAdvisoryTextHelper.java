package epic.mychart.android.library.healthadvisories;

import android.content.Context;
import android.util.MutableInt;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.DateUtil;

/**
 * The texts of an advisory row: when it was last done, and its status line with the status colour.
 */
public final class HealthAdvisoryTextHelper {

    private HealthAdvisoryTextHelper() {
    }

    /** "Last done: <date>", or "" when it was never done. */
    public static String getLastDoneText(HealthAdvisory advisory, Context context) {
        if (advisory.getLastDoneDate() == null) {
            return "";
        }
        return context.getString(R.string.wp_advisory_last_done, DateUtil.formatDate(context, advisory.getLastDoneDate()));
    }

    /**
     * Fills the status line (label, e.g. "Overdue since" with the due date as value) and its colour
     * resource; the last-done text is left as it was given.
     */
    public static void buildDisplayText(HealthAdvisory advisory, Context context, StringBuilder labelText, StringBuilder valueText,
                                        MutableInt colorRes, StringBuilder lastDoneText) {
        String dueDate = advisory.getDueDate() == null ? "" : DateUtil.formatDate(context, advisory.getDueDate());
        switch (advisory.getStatus()) {
            case Overdue:
                labelText.append(context.getString(R.string.wp_advisory_status_overdue, dueDate));
                colorRes.value = R.color.wp_HealthAdvisory_Overdue;
                break;
            case Due:
                labelText.append(context.getString(R.string.wp_advisory_status_due, dueDate));
                colorRes.value = R.color.wp_HealthAdvisory_Due;
                break;
            case NotDue:
                labelText.append(context.getString(R.string.wp_advisory_status_not_due, dueDate));
                colorRes.value = R.color.wp_HealthAdvisory_NotDue;
                break;
            case Pending:
                labelText.append(context.getString(R.string.wp_advisory_status_pending));
                colorRes.value = R.color.wp_HealthAdvisory_Pending;
                break;
            case Completed:
                labelText.append(context.getString(R.string.wp_advisory_status_completed));
                colorRes.value = R.color.wp_HealthAdvisory_NotDue;
                break;
            default:
                break;
        }
        valueText.append(dueDate);
    }
}
