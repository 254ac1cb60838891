package epic.mychart.android.library.alerts;

import android.content.Context;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2016;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2018;
import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;
import com.brivitra.patientengagement.core.utilities.EncryptionUtil;

import epic.mychart.android.library.alerts.models.AlertItem;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.alerts.models.RecentEncounterAlert;
import epic.mychart.android.library.api.alerts.IWPNewFeatureAlert;
import epic.mychart.android.library.api.interfaces.IWPPatient;
import epic.mychart.android.library.customobjects.PhonebookResult;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.AccessStatus;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.WPPatient;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.XmlParseHandler;
import epic.mychart.android.library.utilities.PreferenceUtils;
import epic.mychart.android.library.webapp.WebAppLoginHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class AlertLoader {

    /**
     * Static helpers only; never instantiated.
     */
    private AlertLoader() {
    }

    /**
     * @param context context of MyChart app used to create alerts.
     * @param result parse result containing alerts, or null to simply create "built-in" alerts.
     * @param patient Patient for which these alerts are being loaded.
     * @return Loaded Alerts.
     */
    public static List<AlertItem> loadAlerts (Context context, PhonebookResult result, IWPPatient patient) {
        return loadAlertsFromServer(context, result, patient);
    }

    public static List<AlertItem> loadAlertsFromServer (Context context, PhonebookResult result, IWPPatient patient) {
        // A null result yields only built-in alerts, created from an empty list.
        List<AlertItem> storedAlerts = AlertFactory.createAlerts(context, result == null ? new ArrayList<DummyAlert>() :
                getAlertsForPatient(result, WPPatient.indexOfPatient(patient)));

        // Remove hidden alerts if the alerts service is unavailable.
        if (!isAlertsServiceAvailable()) {
            removeHidden(storedAlerts);
        }

        if (!SessionContext.isServiceAvailable(EpicServicesAvailable2018.RECENT_ENCOUNTER_ALERT)) {
            // May return a new list, so storedAlerts is reassigned rather than edited.
            storedAlerts = filterViewedVisits(storedAlerts, patient);
        }
        // Inserted after hidden removal, so this alert is never filtered by it. New-feature alerts
        // added later go in front of it.
        addExpiringProxyAlert(context, WPPatient.indexOfPatient(patient), storedAlerts);

        if (!WebAppLoginHelper.isMobileOptimizedWebEnabled()) {
            removeCommunityConnectionAlerts(storedAlerts);
        }

        // New feature alerts are only added for the patient at index 0
        if (WPPatient.indexOfPatient(patient) == 0) {
            addNewFeatureAlerts(storedAlerts, context);
        }

        return storedAlerts;
    }

    /**
     * Gets the alerts from a parse result
     *
     * @param result       Parse result to read
     * @return alerts from the parse result
     */
    public static List<DummyAlert> getAlertsForPatient(PhonebookResult result, int patientIndex) {
        // Assign the alerts to the correct patient
        ArrayList patientAlerts = result.getItems();
        // The result's own list is updated in place and returned, not copied. It must hold only
        // DummyAlert items, or iteration in setPatientIndex throws ClassCastException.
        setPatientIndex(patientIndex, patientAlerts);
        return patientAlerts;
    }
    /**
     * Removes recent encounter alerts whose visits have been viewed
     * @return  The alerts list with viewed visits removed
     */
    public static List<AlertItem> filterViewedVisits(List<AlertItem> alerts, IWPPatient patient) {
        String pref_user = SessionContext.getInstance().getAccountId();
        String pref_key = WebServer.currentServer.getOrgId() + "-" + pref_user + "-" + patient.getAccountId() +
                "-AVS_Alert_Viewed";
        // Reads and writes both use the encrypted key, never the plain string.
        pref_key = EncryptionUtil.encrypt(pref_key, EncryptionUtil.WP_SCRAMBLE_KEY);
        Set<String> doneVisits = PreferenceUtils.getStringSet(pref_key);

        // With no viewed visits stored, the input list is returned as is and preferences are not
        // rewritten.
        if (doneVisits.isEmpty()) {//There are no done visits
            return alerts;
        }

        Set<String> visitsToStore = new HashSet<>();
        List<AlertItem> updatedAlerts = new LinkedList<>();

        for (AlertItem alert : alerts) {
            if (alert.getAlertType() == AlertType.RECENT_ENCOUNTER) {
                // The cast relies on RECENT_ENCOUNTER alerts being RecentEncounterAlert instances.
                String visitDAT = ((RecentEncounterAlert) alert).getVisitDAT();
                if (!doneVisits.contains(visitDAT)) {//this visit has not been viewed / is not in the list
                    updatedAlerts.add(alert);
                } else {//Visit exists in the list, then we add it to the list of visits to store
                    visitsToStore.add(visitDAT);
                }
            } else {//For not recent encounters alerts, add them
                updatedAlerts.add(alert);
            }
        }

        // Write back to preferences; only viewed visits that still have an alert are kept.
        PreferenceUtils.putStringSet(pref_key, visitsToStore);
        // A new list; the input list is left unchanged.
        return updatedAlerts;
    }

    /**
     * Sets the patient index for a collection of alerts
     * @param patientIndex Index of the patient the alerts belong to
     * @param alerts  List of alerts to update
     */
    public static void setPatientIndex(int patientIndex, Iterable<? extends DummyAlert> alerts) {
        // Set patient index for each alert
        for (DummyAlert alert : alerts) {
            alert.setPatientIndex(patientIndex);
        }
    }

    /**
     * Adds an alert that shows an expiring proxy relationship
     *
     * @param patientIndex Index of patient with expiring access
     * @param alerts  AlertItem list to modify
     */
    public static void addExpiringProxyAlert(Context context, int patientIndex, List<AlertItem> alerts) {
        WPPatient patient = WPPatient.getPatient(patientIndex);
        // The status string is checked for null before equals. A patient that does not resolve
        // leaves the list unchanged.
        if (patient != null &&
                patient.getProxyRelationshipStatusString() != null &&
                patient.getProxyRelationshipStatusString().equals(AccessStatus.EXPIRING_SOON.name())) {
            alerts.add(0, AlertFactory.createTextAlert(patientIndex, patient.getAccessExpirationText()));
        }
    }

    public static void fetchAlerts(final Context context, final IWPPatient patient, final AlertLoadCallback callback) {
        CustomAsyncTask async = new CustomAsyncTask(new XmlParseHandler() {
            public void handleResult(PhonebookResult result) {
                callback.onAlertsLoaded(loadAlerts(context, result, patient));
            }

            @Override
            public void onResult(ServiceError error) {
                // Cancelled requests reach neither callback method.
                if (callback != null) {
                    if (!error.isCancelled()) {
                        callback.onAlertLoadFailed(patient, error);
                    }
                }
            }

            @Override
            public void parse(Object result) {
                handleResult((PhonebookResult) result);
            }
        });

        if (isAlertsServiceAvailable()){
            // Without the alerts service, the namespace stays at its default.
            async.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);
        }

        async.setAuthenticated(true);
        async.sendXmlRequest(
                "alerts",
                null,
                DummyAlert.class,
                "Alert",
                WPPatient.indexOfPatient(patient),
                true
        );
    }

    /**
     * Removes all hidden alerts from the list
     * @param alerts  List of Alerts to be published
     */
    public static void removeHidden(List<AlertItem> alerts) {
        // Walks backwards so removals do not shift entries still to be checked.
        for (int i = alerts.size() - 1; i >= 0; i--) {
            // Remove hidden alerts
            if (alerts.get(i).isHidden()) {
                alerts.remove(i);
            }
        }
    }

    public static void addNewFeatureAlerts(List<AlertItem> alerts, Context context){
        // Enable the HappyTogether New Feature AlertItem
        if (AlertFactory.isNewFeatureEnabled(IWPNewFeatureAlert.WPAPINewFeatureKey.HappyTogether)){
            AlertItem newHappyTogetherAlert = AlertFactory.createNewFeatureAlert(context, IWPNewFeatureAlert.WPAPINewFeatureKey.HappyTogether);
            if (newHappyTogetherAlert != null){
                // Both feature alerts go to the front, so when both exist FamilyAccess ends up
                // ahead of HappyTogether.
                alerts.add(0, newHappyTogetherAlert);
            }
        }

        // Enable the Family Access New Feature AlertItem
        if (AlertFactory.isNewFeatureEnabled(IWPNewFeatureAlert.WPAPINewFeatureKey.FamilyAccess)){
            AlertItem newFamilyAccessAlert = AlertFactory.createNewFeatureAlert(context, IWPNewFeatureAlert.WPAPINewFeatureKey.FamilyAccess);
            if (newFamilyAccessAlert != null){
                alerts.add(0, newFamilyAccessAlert);
            }
        }
    }

    public static boolean isAlertsServiceAvailable() {
        return SessionContext.isServiceAvailable(EpicServicesAvailable2016.ALERTS);
    }

    public static boolean hasAlertsSecurityPoint(IWPPatient patient) {
        return patient != null && BaseFeatureType.isSecurityEnabledFor(patient, "ALERTS");
    }

    /**
     * Removes Community Connection Alerts from the list of alerts
     * @param alerts  List of Alerts to be published
     */
    public static void removeCommunityConnectionAlerts(List<AlertItem> alerts) {
        for (int i = alerts.size() - 1; i >= 0; i--) {
            if (alerts.get(i).getAlertType() == AlertType.NEW_COMMUNITY_CONNECTION) {
                alerts.remove(i);
            }
        }
    }

    public interface AlertLoadCallback {
        void onAlertsLoaded(List<AlertItem> alerts);

        void onAlertLoadFailed(IWPPatient patient, ServiceError error);
    }
}
