package epic.mychart.android.library.springboard;

import android.content.Context;

import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.general.WPPatient;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the tiles of a patient's activities grid: the organization's custom features, the
 * features named in the filter, then the app's built-in features the patient may use. A feature
 * already in the list is not added twice.
 */
public class ActivityItemBuilder {

    /** The built-in features offered on the grid, with the alert type each tile counts. */
    private static final Object[][] BUILT_IN = {
            {BaseFeatureType.MESSAGES_LIST, AlertType.NEW_MESSAGES},
            {BaseFeatureType.APPOINTMENTS_LIST, AlertType.UPCOMING_APPOINTMENTS},
            {BaseFeatureType.TEST_RESULTS_LIST, AlertType.OUTPATIENT_LABS},
            {BaseFeatureType.MEDICATIONS_LIST, AlertType.RX_REFILLS_DUE},
            {BaseFeatureType.HEALTH_SUMMARY, null},
            {BaseFeatureType.QUESTIONNAIRES, AlertType.QUESTIONNAIRE_REMINDERS},
            {BaseFeatureType.BILLING_ACCOUNTS_LIST, AlertType.BILLING_BALANCE_DUE},
            {BaseFeatureType.LETTERS, AlertType.NEW_LETTERS},
            {BaseFeatureType.PREVENTIVE_CARE, AlertType.HEALTH_REMINDERS},
    };

    private WPPatient patient;

    public void setPatient(WPPatient patient) {
        this.patient = patient;
    }

    /**
     * Adds the custom features (descriptors) the patient may use; with a filter, only those it
     * names (by title or id, ignoring case).
     */
    public void addDescriptorItems(Context context, List activities, Map countsByType, List descriptors, List filteredDescriptors) {
        if (descriptors == null) {
            return;
        }
        for (Object descriptor : descriptors) {
            if (!(descriptor instanceof CustomFeature)) {
                continue;
            }
            CustomFeature feature = (CustomFeature) descriptor;
            if (patient != null && !feature.isAvailableFor(patient)) {
                continue;
            }
            if (filteredDescriptors != null && !isNamed(filteredDescriptors, feature.getTitle(), feature.getFdiId())) {
                continue;
            }
            if (!activities.contains(feature)) {
                activities.add(feature);
            }
        }
    }

    /**
     * Adds the built-in features the filter names (by feature type name, ignoring case).
     */
    public void addFilteredItems(Context context, List activities, Map countsByType, List filteredDescriptors) {
        if (filteredDescriptors == null) {
            return;
        }
        for (Object[] entry : BUILT_IN) {
            BaseFeatureType type = (BaseFeatureType) entry[0];
            if (isNamed(filteredDescriptors, type.name(), null)) {
                addFeature(context, activities, type, (AlertType) entry[1]);
            }
        }
    }

    /**
     * Adds the remaining built-in features the patient may use.
     */
    public void addOtherItems(Context context, List activities, Map countsByType) {
        for (Object[] entry : BUILT_IN) {
            addFeature(context, activities, (BaseFeatureType) entry[0], (AlertType) entry[1]);
        }
    }

    private void addFeature(Context context, List activities, BaseFeatureType type, AlertType alertType) {
        if (patient != null && !type.isSecurityEnabled(patient)) {
            return;
        }
        for (Object existing : activities) {
            if (existing instanceof ActivityItemView && ((ActivityItemView) existing).featureType == type) {
                return;
            }
        }
        String deepLinkUrl = type.getFeature() == null ? null
                : "epichttp://" + type.getFeature().getFeatureString().replace(' ', '/');
        activities.add(new ActivityItemView(type, type.getName(context), 0, deepLinkUrl,
                alertType == null ? null : alertType.getTypeString()));
    }

    private static boolean isNamed(List names, String first, String second) {
        for (Object name : names) {
            if (!(name instanceof String)) {
                continue;
            }
            String wanted = ((String) name).toLowerCase(Locale.US);
            if ((first != null && wanted.equals(first.toLowerCase(Locale.US)))
                    || (second != null && wanted.equals(second.toLowerCase(Locale.US)))) {
                return true;
            }
        }
        return false;
    }
}
