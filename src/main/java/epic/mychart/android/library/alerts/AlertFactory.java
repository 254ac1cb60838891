/*
 * Builds springboard alert items and tidies lists of them. createAlerts turns server DummyAlerts
 * into typed items through createAlert and drops the nulls. createNewFeatureAlert makes onboarding
 * alerts only for features that are available and not yet recorded in DeviceStorage.
 * removeDuplicateAppointmentAlerts and extractDismissedIds change the given list in place, walking
 * it backward. Every method is static and the class keeps no state.
 */
package epic.mychart.android.library.alerts;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2018;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.AlertItem;
import epic.mychart.android.library.alerts.models.AlertsSummary;
import epic.mychart.android.library.alerts.models.AppointmentAlert;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.alerts.models.EmptyAlert;
import epic.mychart.android.library.alerts.models.NewFeatureAlert;
import epic.mychart.android.library.alerts.models.OrderableAlert;
import epic.mychart.android.library.alerts.models.RecentEncounterAlert;
import epic.mychart.android.library.alerts.models.ServerAlert;
import epic.mychart.android.library.alerts.models.TextAlert;
import epic.mychart.android.library.api.alerts.IWPNewFeatureAlert;
import epic.mychart.android.library.community.CommunityOnboardingActivity;
import epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity;
import epic.mychart.android.library.familyaccess.WebFamilyAccessActivity;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.webapp.WebAppLoginHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AlertFactory {
    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private AlertFactory() {
    }

    public static AlertItem createEmptyAlert() {
        return new EmptyAlert(0);
    }

    public static AlertItem createTextAlert(int resourceId, String text) {
        return new TextAlert(resourceId, text);
    }
    
    /**
     * Returns null for any key other than FamilyAccess or HappyTogether, and when the chosen
     * feature yields no intent.
     */
    public static AlertItem createNewFeatureAlert(Context context, IWPNewFeatureAlert.WPAPINewFeatureKey newFeatureKey) {
        boolean isEnabled = false;
        Intent alertIntent = null;
        int iconResource;
        String alertText;
  
        switch (newFeatureKey) {
            case FamilyAccess:
                // Enabled only when the FAMILY_ACCESS feature is on and DeviceStorage has no alert
                // recorded under this key's name.
                isEnabled = isNewFeatureEnabled(IWPNewFeatureAlert.WPAPINewFeatureKey.FamilyAccess) && !DeviceStorage.hasNewFeatureAlert(String.valueOf(IWPNewFeatureAlert.WPAPINewFeatureKey.FamilyAccess));
          
                if (isEnabled) {
                    alertIntent = WebFamilyAccessActivity.createIntent(context);
                }
          
                if (alertIntent != null) {
                    // Falls back to the app name when the server gives no brand name.
                    String brandName = !TextUtil.isNullOrEmpty(WebServer.getActiveServer().getMyChartBrandName()) ? WebServer.getActiveServer().getMyChartBrandName() : context.getString(R.string.app_name);
            
                    alertText = context.getString(R.string.wp_family_access_onboarding_alert_text, brandName);
                    iconResource = R.drawable.wp_icon_familyaccess_colored;
                } else {
                    return null;
                }
                break;
            case HappyTogether:
                // True when the service is available and no alert is recorded under the
                // HAPPY_TOGETHER name.
                boolean happyTogether = SessionContext.isServiceAvailable(EpicServicesAvailable2017.HAPPY_TOGETHER) && !DeviceStorage.hasNewFeatureAlert(String.valueOf(EpicServicesAvailable2017.HAPPY_TOGETHER));
                boolean isCommunityManageAccountSupported = SessionContext.isServiceAvailable(EpicServicesAvailable2018.COMMUNITY_MANAGE_EXTERNAL_ACCOUNTS);
                
                // Support for community account management alone enables the alert, even after the
                // HAPPY_TOGETHER alert has been recorded.
                isEnabled = isCommunityManageAccountSupported || happyTogether;
                
                if (isEnabled) {
                    // With community management supported, the manage-accounts screen opens only
                    // when the NPP mobile-optimized check passes; that check is given true for a
                    // user who is not a patient. In every other case the community onboarding
                    // screen opens.
                    alertIntent = isCommunityManageAccountSupported
                            ? WebAppLoginHelper.isNppMobileOptimizedEnabled(!SessionContext.getCurrentUser().isPatient()) ? WebCommunityManageMyAccountsActivity.createManageIntentWithToast(context, true) : CommunityOnboardingActivity.createIntent(context, R.string.wp_community_onboarding_title_generic, R.string.wp_community_onboarding_go_to_website)
                            : CommunityOnboardingActivity.createIntent(context, R.string.wp_community_onboarding_title_generic, R.string.wp_community_onboarding_go_to_website);
                }
                
                if (alertIntent != null) {
                    String brandName = !TextUtil.isNullOrEmpty(WebServer.getActiveServer().getMyChartBrandName()) ? WebServer.getActiveServer().getMyChartBrandName() : context.getString(R.string.app_name);
                    
                    alertText = context.getString(R.string.wp_alert_happy_together_onboarding, brandName);
                    iconResource = R.drawable.wp_colored_external_data_icon;
                } else {
                    return null;
                }
                break;
            default:
                return null;
        }
        
        // Reached only after one of the two cases has set the text, icon and intent.
        return new NewFeatureAlert(alertText, iconResource, alertIntent, -1, newFeatureKey);
    }

    /**
     * Only FamilyAccess can be reported as enabled; every other key returns false.
     */
    public static boolean isNewFeatureEnabled(IWPNewFeatureAlert.WPAPINewFeatureKey feature) {
        boolean isFeatureVisible;
        switch (feature) {
            case FamilyAccess:
                isFeatureVisible = BaseFeatureType.FAMILY_ACCESS.isFeatureEnabled();
                break;
            default:
                isFeatureVisible = false;
        }

        return isFeatureVisible;
    }

    public static AlertItem createAlertsSummary(Context context, List<String> names, int readState) {
        // The names are joined with ", " into the message, and the count is the number of names.
        // For example, ["A", "B"] gives "A, B" and a count of 2.
        return new AlertsSummary(context.getString(R.string.wp_alert_summary_load_failed, TextUtils.join(", ", names)), names.size(), readState);
    }

    public static List<AlertItem> createAlerts(Context context, List<DummyAlert> dummyAlerts) {
        final List<AlertItem> alerts = new LinkedList<>();

        // A null context gives an empty list without reading dummyAlerts.
        if (context == null) {
            return alerts;
        }

        for (DummyAlert dummy : dummyAlerts) {
            // createAlert returns null for the NONE type, and those alerts are left out.
            AlertItem newAlert = createAlert(context, dummy);
            if (newAlert != null) {
                alerts.add(newAlert);
            }
        }

        return alerts;
    }

    /**
     * The springboard alert for a server alert, by its type: appointment and to-do alerts keep
     * their appointment, recent-visit alerts their visit; null for a type the server did not name.
     */
    public static AlertItem createAlert(Context context, DummyAlert dummy) {
        // UPCOMING_APPOINTMENTS and TELEMEDICINE both become AppointmentAlert, and any type not
        // listed becomes ServerAlert.
        switch (dummy.getAlertType()) {
            case NONE:
                return null;
            case UPCOMING_APPOINTMENTS:
            case TELEMEDICINE:
                return new AppointmentAlert(context, dummy);
            case QUESTIONNAIRE_REMINDERS:
                return new OrderableAlert(context, dummy);
            case RECENT_ENCOUNTER:
                return new RecentEncounterAlert(context, dummy);
            default:
                return new ServerAlert(context, dummy);
        }
    }

    /**
     * Removes single appointment and orderable alerts that share an appointment ID with another alert.
     * Where an orderable alert shares the ID, the orderable alert is the one kept.
     */
    public static void removeDuplicateAppointmentAlerts(List<AlertItem> alerts) {
        // Maps each appointment ID to the alert currently kept for it.
        Map<String, AlertItem> appointmentKeys = new HashMap<>();
        // The walk goes from the end. Removing the current alert or one already passed leaves the
        // unvisited lower indexes in place. Among appointment alerts sharing an ID, the one
        // nearest the end is kept.
        for (int i = alerts.size() - 1; i >= 0; i--) {
            AlertItem alert = alerts.get(i);
            if (alert instanceof AppointmentAlert) {
                // Only alerts with a count of 1 take part; grouped alerts are never removed.
                if (alert.getCount() == 1) {
                    AppointmentAlert apptAlert = (AppointmentAlert) alert;
                    String key = apptAlert.getAppointmentId();
                    if (!TextUtil.isNullOrEmpty(key)) {
                        if (appointmentKeys.containsKey(key)) {
                            // A later alert already holds this ID, so this one is dropped.
                            alerts.remove(alert);
                        } else {
                            appointmentKeys.put(key, alert);
                        }
                    }
                }
            } else if (alert instanceof OrderableAlert) {
                if (alert.getCount() == 1) {
                    OrderableAlert orderAlert = (OrderableAlert) alert;
                    String key = orderAlert.getAppointmentId();
                    if (!TextUtil.isNullOrEmpty(key)) {
                        if (appointmentKeys.containsKey(key)) {
                            // An orderable alert replaces whichever alert held the ID. For
                            // example, with [Appointment 7, Orderable 7], i=1 stores the orderable
                            // and i=0 removes the appointment. With [Orderable 7, Appointment 7],
                            // i=1 stores the appointment and i=0 removes it. Both end as
                            // [Orderable 7].
                            alerts.remove(appointmentKeys.get(key));
                        }
                        appointmentKeys.put(key, alert);
                    }
                }
            }
        }
    }

    /**
     * Goes through the alerts, finds any that are dismissed, removes them from alerts, and
     * returns them in a set.
     */
    public static Set<String> extractDismissedIds(List<AlertItem> alerts) {
        Set<String> set = new HashSet<>();
        // The walk goes backward so that remove(i) does not shift alerts not yet checked.
        for (int i = alerts.size() - 1; i >= 0; i--) {
            AlertItem alert = alerts.get(i);
            if (alert.isDismissed()) {
                // Repeated IDs collapse into one entry in the set.
                set.add(alert.getId());
                alerts.remove(i);
            }
        }
        return set;
    }
}
