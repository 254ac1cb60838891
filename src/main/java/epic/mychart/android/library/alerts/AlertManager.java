package epic.mychart.android.library.alerts;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.brivitra.patientengagement.authentication.login.models.MyChartPatient;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;

import epic.mychart.android.library.alerts.models.AlertItem;
import epic.mychart.android.library.api.interfaces.IWPPatient;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.WPPatient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This class stores and manages all alerts for the current user
 * **IMPORTANT** When modifying alert lists, always use storeAlerts or addAlert so that we can keep
 * a copy of the original, server-sent list
 */
public class AlertManager {

    public static AlertManager getInstance() {
        return instance;
    }
    /**
     * Created eagerly when the class loads, and getInstance returns this same object. Every caller
     * therefore shares one set of alerts, listeners and pending patients.
     */
    public static final AlertManager instance = new AlertManager();

    // Contains lists of AlertListeners, mapped by patient index
    public final SparseArray<List<WeakReference<AlertListener>>> listenersByPatientIndex;

    // Mapping of patient to PatientAlerts object
    // Sorted by patient index
    public final SortedMap<WPPatient, PatientAlerts> patientAlerts = new TreeMap<>(AlertManager::comparePatients);

    // List of patients to load alerts for
    public final List<WPPatient> pendingPatients;

    private AlertManager() {
        this.listenersByPatientIndex = new SparseArray<>();
        this.pendingPatients = new LinkedList<>();
    }

    /**
     * Orders patients by index, with a null patient ranked as -1. The patientAlerts TreeMap uses
     * only this comparison, so two patient objects with the same index share one entry regardless
     * of equals.
     */
    public static int comparePatients(WPPatient o1, WPPatient o2) {
        int index1 = Optional.ofNullable(o1).map(WPPatient::indexOfPatient).orElse(-1);
        int index2 = Optional.ofNullable(o2).map(WPPatient::indexOfPatient).orElse(-1);
        return Integer.compare(index1, index2);
    }

    public static IWPPatient getPatientFromIntent(Intent intent) {
        IWPPatient patient = null;
        // Returns null when the intent has no patient index extra. The 0 default is never used
        // because the extra's presence is checked first.
        if (intent.hasExtra("IMyChartNowComponentAPI#EXTRA_PATIENT_INDEX")) {
            patient = WPPatient.getPatient(intent.getIntExtra("IMyChartNowComponentAPI#EXTRA_PATIENT_INDEX", 0));
        }
        return patient;
    }

    /**
     * Storage to keep track of all alerts for a patient so that we can control how alerts are stored/fetched.
     */
    public static class PatientAlerts {

        // List of alerts
        public List<AlertItem> alerts;

        // List of alerts that were added with appendAlert
        public List<AlertItem> addedAlerts;

        // Copy of original list
        public List<AlertItem> originalAlerts;

        // Whether or not the list of alerts has been loaded since the connection was last active
        public boolean loaded;

        /**
         * Entries made this way start unloaded. isValid stays false until setLists runs, so a load
         * is still triggered for the patient.
         */
        private PatientAlerts() {
            alerts = new ArrayList<>();
            addedAlerts = new ArrayList<>();
            originalAlerts = new ArrayList<>();
            loaded = false;
        }

        public PatientAlerts(List<AlertItem> alerts, List<AlertItem> originalAlerts) {
            addedAlerts = new ArrayList<>();
            setLists(alerts, originalAlerts);
        }

        /**
         * Keeps the passed lists as they are, without copying them, and marks the entry loaded.
         */
        public final void setLists(List<AlertItem> alerts, List<AlertItem> originalAlerts) {
            this.alerts = alerts;
            this.originalAlerts = originalAlerts;
            loaded = true;
        }

        public boolean isValid() {
            return loaded;
        }

        /**
         * Combines appended and original alerts into one list
         */
        public List<AlertItem> getAlerts() {
            // Appended alerts come first, then the loaded list. originalAlerts is not included.
            List<AlertItem> alertsList = new ArrayList<>();
            alertsList.addAll(addedAlerts);
            alertsList.addAll(alerts);

            return alertsList;
        }

        /**
         * Removes all appended alerts of a certain type
         * @param alertType The alert type to filter by
         */
        public final void removeAlertsOfType(AlertType alertType) {
            // Find and remove all alerts with this type
            for (int i = addedAlerts.size() - 1; i >= 0; i--) {
                // Walks backwards so a removal does not shift entries still to be checked. Only
                // appended alerts are touched; the loaded list keeps its alerts of this type.
                if (addedAlerts.get(i).getAlertType().equals(alertType)) {
                    addedAlerts.remove(i);
                }
            }
        }

        /**
         * Appends an alert to the list of added alerts
         * @param alert The alert to add
         */
        public final void appendAlert(AlertItem alert) {
            addedAlerts.add(alert);
        }

        /**
         * Marks the alerts as stale so that the next time alerts are requested, they are loaded anew.
         */
        public final void markStale() {
            // The lists are kept, so getAlerts still returns the old alerts until a reload
            // replaces them.
            loaded = false;
        }
    }

    /**
     * Interface definition for a callback to be invoked when new alerts information is available.
     */
    public  interface AlertListener {

        /**
         * Called when new alert information has arrived for patient.
         * @param patient The alert information was received for.
         * @param alerts New alert information for patient.
         */
        void onAlertsUpdated(WPPatient patient, List<AlertItem> alerts);

        /**
         * Called when an attempt to get alert information failed.
         * @param patient The patient to get alerts for.
         */
        void onAlertsFailed(WPPatient patient);
    }

    public synchronized boolean hasPendingPatients() {
        return pendingPatients.size() > 0;
    }

    /**
     * Removes all stored alerts, pending patients and listeners
     */
    public synchronized void clear() {
        patientAlerts.clear();
        pendingPatients.clear();
        listenersByPatientIndex.clear();
    }

    public final synchronized List<WPPatient> getPatientsWithListener(AlertListener listener) {
        // A patient index is recorded at most once, even if the listener was registered for it
        // several times.
        List<Integer> patientIndices = new ArrayList<>();
        for (int i = 0; i < listenersByPatientIndex.size(); i++) {
            int key = listenersByPatientIndex.keyAt(i);
            if (listenersByPatientIndex.get(key) != null) {
                for (WeakReference<AlertListener> alertListenerRef : listenersByPatientIndex.get(key)) {
                    AlertListener reference = alertListenerRef.get();
                    if (reference != null && reference.equals(listener)) {
                        patientIndices.add(key);
                        break;
                    }
                }
            }
        }

        List<WPPatient> patients;

        // When nothing matches, the result is an immutable empty list.
        if (patientIndices.isEmpty()) {
            patients = Collections.emptyList();
        } else {
            patients = new ArrayList<>();
            for (int index : patientIndices) {
                patients.add(WPPatient.getPatient(index));
            }
        }

        return patients;
    }

    /**
     * Delivers cached alerts to the given listener
     * @param listener The listener to deliver alerts to
     */
    public synchronized void deliverAlerts(Context context, AlertListener listener) {
        // addPending may start a load right away when the queue was empty.
        for (WPPatient patient : getPatientsWithListener(listener)) {
            if (patientAlerts.containsKey(patient) && (patientAlerts.get(patient)).isValid()) {
                // Patient info stored, deliver it
                listener.onAlertsUpdated(patient, getAlerts(patient));
            } else {
                // Listener was waiting on patient info for a response, retry.
                addPending(context, patient);
            }
        }
    }

    /**
     * Returns a copy of the stored alerts for the given patient
     *
     * @param patient A patient get the alerts for
     * @return All the alerts for the given patient
     */
    public synchronized List<AlertItem> getAlerts(WPPatient patient) {
        // Returns a fresh list, so callers can change it without affecting stored alerts. An
        // unknown patient gets an immutable empty list.
        return patientAlerts.containsKey(patient) ? new ArrayList<>((patientAlerts.get(patient)).getAlerts()) : Collections.emptyList();
    }

    /**
     * Parses all weak references and removes any which have been garbage collected
     */
    public final synchronized void removeStaleListeners() {
        // Walks each list backwards and drops only cleared weak references. An index whose list
        // becomes empty keeps that empty list.
        for (int i = 0; i < listenersByPatientIndex.size(); i++) {
            int key = listenersByPatientIndex.keyAt(i);
            if (listenersByPatientIndex.get(key) != null) {
                for (int j = listenersByPatientIndex.get(key).size() - 1; j >= 0; j--) {
                    if (listenersByPatientIndex.get(key).get(j).get() == null) {
                        listenersByPatientIndex.get(key).remove(j);
                    }
                }
            }
        }
    }

    /**
     * Drops cached alerts for all users and redownloads them if invalidated
     */
    public synchronized void refreshAll(Context context) {
        // Without a context nothing is invalidated or broadcast.
        if (context == null) return;

        // Invalidate all patients
        for (WPPatient patient : patientAlerts.keySet()) {
            // Just invalidate the patient, but don't broadcast since we will do that below for all patients
            refreshPatientAlerts(context, patient, false);
        }

        // Notify requesters to get the latest feed & alerts data, since we just cleared them
        IHomePageComponentAPI homePageComponentAPI =
                ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);

        if (homePageComponentAPI != null) {
            homePageComponentAPI.notifyFeedInvalidated(context);
        }
    }

    /**
     * Drops cached alerts for the given patient and redownloads them if invalidated
     * @param patient The patient to drop cached alerts for
     */
    public synchronized void refreshPatient(Context context, WPPatient patient) {
        refreshPatientAlerts(context, patient, true);
    }

    /** The session's patient as the session hands it out; alerts are kept for library patients only. */
    public synchronized void refreshPatient(Context context, com.brivitra.patientengagement.authentication.login.models.MyChartPatient patient) {
        if (patient instanceof WPPatient) {
            refreshPatientAlerts(context, (WPPatient) patient, true);
        }
    }

    /**
     * Invalidates the patient's alerts: the cached ones are dropped and loaded again.
     */
    public synchronized void invalidateAlerts(Context context, com.brivitra.patientengagement.authentication.login.models.MyChartPatient patient) {
        refreshPatient(context, patient);
    }

    /**
     * Removes all alerts of a given type for the given patient
     * @param patient   The patient who's alerts should be cleared of the given type
     * @param alertType The alert type to remove
     */
    public synchronized void removeAlertType(Context context, WPPatient patient, AlertType alertType) {
        if (patientAlerts.containsKey(patient)) {
            (patientAlerts.get(patient)).removeAlertsOfType(alertType);

            // Notify listeners
            notifyListeners(context, patient, true);
        }
    }

    /**
     * With broadcast false, refreshAll can invalidate every patient and then send one feed
     * notification for all of them.
     */
    public final synchronized void refreshPatientAlerts(Context context, WPPatient patient, boolean broadcast) {
        // A null patient skips even the feed notification.
        if (patient == null) return;

        // Only invalidate patients whose alerts are stored
        if (patientAlerts.containsKey(patient)) {
            (patientAlerts.get(patient)).markStale();

            // send a request to refresh the alerts for this patient
            addPending(context, patient);

            // Only reached for patients with a stored entry; patients never loaded are not queued
            // here.
            broadcastInvalidated(context, patient);
        }

        // Notify requesters to get the latest feed & alerts data, since we just cleared them
        if (broadcast) {
            IHomePageComponentAPI homePageComponentAPI =
                    ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);

            if (homePageComponentAPI != null) {
                homePageComponentAPI.notifyFeedInvalidated(context);
            }
        }
    }

    public final synchronized void storeAlerts(Context context, List<AlertItem> alerts, WPPatient patient) {
        // A null list means the load failed. Stored alerts stay as they were, and listeners
        // receive onAlertsFailed below.
        if (alerts != null) {
            // Keep a copy of the original server-sent list
            List<AlertItem> originalAlerts = new ArrayList<>(alerts);

            // Remove duplicate appointment alerts
            AlertFactory.removeDuplicateAppointmentAlerts(alerts);

            // If the alerts service is unavailable, remove the dismissed calls locally.
            if (!AlertLoader.isAlertsServiceAvailable()) {
                // This step and the duplicate removal both change the passed list in place.
                // originalAlerts was copied first, so it is unaffected.
                AlertFactory.extractDismissedIds(alerts);
            }

            // setLists marks the entry loaded again, so hasLoadedAlerts becomes true for a stale
            // entry.
            if (patientAlerts.containsKey(patient)) {
                // If we already have the alerts stored (e.g. if the stored alerts has been marked stale), set the list directly
                patientAlerts.get(patient).setLists(alerts, originalAlerts);
            } else {
                // Otherwise, store the alerts in a new PatientAlerts object
                patientAlerts.put(patient, new PatientAlerts(alerts, originalAlerts));
            }
        }

        // Done with this patient; notify listeners and continue with the next pending patient
        pendingPatients.remove(patient);
        // The patient is already out of the queue here, so hasPendingAlertsFor returns false
        // inside the callbacks.
        notifyListeners(context, patient, alerts != null);
        // Each completed load starts the next queued one.
        if (pendingPatients.size() > 0) {
            processPendingPatients(context);
        }
    }

    /**
     * Registers the given listener for alert information about the given patient
     * @param listener The function to call when patient information arrives
     * @param patient  Alerts will be retrieved for this patient
     */
    public synchronized void registerListener(AlertListener listener, WPPatient patient) {
        List<Integer> patientIndices;

        // A null patient registers for every WPPatient in the session at this moment. Patients
        // added later are not covered.
        if (patient == null) {
            patientIndices = new ArrayList<>();
            for (MyChartPatient mychartPatient : SessionContext.getInstance().getPatientData()) {
                if (mychartPatient instanceof WPPatient) {
                    patientIndices.add(((WPPatient) mychartPatient).getPatientIndex());
                }
            }
        } else {
            patientIndices = Collections.singletonList(patient.getPatientIndex());
        }

        for (Integer i : patientIndices) {
            if (listenersByPatientIndex.get(i) == null) {
                listenersByPatientIndex.put(i, new ArrayList<WeakReference<AlertListener>>());
            }

            // Registering the same listener twice adds a second reference, and the listener is
            // then notified twice per update. Only a weak reference is held, so the caller must
            // keep the listener reachable.
            listenersByPatientIndex.get(i).add(new WeakReference<>(listener));
        }
    }

    /**
     * Registers the given listener for alert information about the given patients
     * @param listener The function to call when patient information arrives
     * @param patients List of patients to register listener for
     */
    public synchronized void registerListeners(AlertListener listener, List<IWPPatient> patients) {
        // Patients that are not WPPatient instances are skipped.
        for (IWPPatient individualPatient : patients) {
            if (individualPatient instanceof WPPatient) {
                registerListener(listener, (WPPatient) individualPatient);
            }
        }
    }

    /**
     * Registers the given listener for alert information from all known patients
     * @param listener The function to call when patient information arrives
     */
    public synchronized void registerForAll(AlertListener listener) {
        registerListener(listener, null);
    }

    /**
     * Unregisters a given listener
     * @param listener The listener to be removed
     */
    public synchronized void unregisterListener(AlertListener listener) {
        // Removes every reference to the listener, matched by equals, under every patient index.
        for (int i = 0; i < listenersByPatientIndex.size(); i++) {
            int key = listenersByPatientIndex.keyAt(i);
            if (listenersByPatientIndex.get(key) != null) {
                for (int j = listenersByPatientIndex.get(key).size() - 1; j >= 0; j--) {
                    AlertListener compareListener = listenersByPatientIndex.get(key).get(j).get();
                    if (compareListener != null && compareListener.equals(listener)) {
                        listenersByPatientIndex.get(key).remove(j);
                    }
                }
            }
        }
    }

    /**
     * Appends a single alert to the existing set of alerts for an alert listener and notifies the listeners.
     * @param context Context used by the application.
     * @param alert the alert to append to the current list of alerts.
     */
    public synchronized void addAlert(Context context, AlertItem alert) {
        // The patient is resolved from the alert's own patient index. If none resolves, the alert
        // is dropped and nobody is notified.
        WPPatient patient = WPPatient.getPatient(alert.getPatientIndex());

        if (patient != null) {
            if (!patientAlerts.containsKey(patient)) {
                // A new entry is unloaded, so deliverAlerts and hasLoadedAlerts still treat this
                // patient as needing a load.
                patientAlerts.put(patient, new PatientAlerts());
            }

            (patientAlerts.get(patient)).appendAlert(alert);
            notifyListeners(context, patient, true);
        }
    }

    /**
     * Returns a list of all alerts
     */
    public synchronized List<AlertItem> getAllAlerts() {
        // Alerts come grouped in patient index order, since patientAlerts is sorted.
        List<AlertItem> allAlerts = new ArrayList<>();

        for (WPPatient patient : patientAlerts.keySet()) {
            allAlerts.addAll((patientAlerts.get(patient)).getAlerts());
        }

        return allAlerts;
    }

    /**
     * Takes alerts from the pending queue and loads them one at a time.
     */
    public final synchronized void processPendingPatients(final Context context) {
        // Requires a non-empty queue; LinkedList.get(0) throws IndexOutOfBoundsException
        // otherwise. The head stays queued during the fetch, which keeps addPending from starting
        // a second load.
        final WPPatient patient = pendingPatients.get(0);
        if (!hasLoadedAlerts(patient) && AlertLoader.hasAlertsSecurityPoint(patient)) {
            AlertLoader.fetchAlerts(context, patient, new AlertLoader.AlertLoadCallback() {
                @Override
                public void onAlertsLoaded(List<AlertItem> alerts) {
                    // storeAlerts removes this patient from the queue and moves on to the next
                    // one.
                    AlertManager.this.storeAlerts(context, alerts, patient);
                }

                @Override
                public void onAlertLoadFailed(IWPPatient patient1, ServiceError error) {
                    // A null list reports failure and leaves the stored alerts as they were.
                    AlertManager.this.storeAlerts(context, null, patient);
                }
            });
        } else {
            // We already have alerts data cached for this patient, OR this user doesn't have a Security Point
            // needed to fetch Alerts for this user.
            pendingPatients.remove(0);
            // Listeners get onAlertsFailed in both cases; cached alerts remain readable through
            // getAlerts.
            notifyListeners(context, patient, false);
            if (pendingPatients.size() > 0) {
                // Recursion depth grows with the number of patients handled this way in a row.
                processPendingPatients(context);
            }
        }
    }

    /**
     * Notifies the registered listeners that the alerts for a list of patients are loaded
     * @param patient    Patient information has arrived for
     * @param wasSuccess True if the information was retrieved successfully
     */
    public final synchronized void notifyListeners(Context context, WPPatient patient, boolean wasSuccess) {
        // Callbacks run while this object's lock is held. The lock is reentrant, so a listener may
        // call back into the manager on the same thread.
        if (patient != null) {
            int index = patient.getPatientIndex();
            if (listenersByPatientIndex.get(index) != null) {
                for (int j = 0; j < listenersByPatientIndex.get(index).size(); j++) {
                    AlertListener listener = listenersByPatientIndex.get(index).get(j).get();
                    if (listener != null) {
                        // Each listener gets its own copy of the alerts. The invalidation
                        // broadcast below is sent on failure too.
                        if (wasSuccess) {
                            // Data retrieved, notify callback
                            listener.onAlertsUpdated(patient, getAlerts(patient));
                        } else {
                            listener.onAlertsFailed(patient);
                        }
                    }
                }
            }
            // Send local broadcast that the patient's alerts were invalidated
            broadcastInvalidated(context, patient);
        }
        // Clean up any weak references that reference listeners which no longer exist.
        removeStaleListeners();
    }

    /**
     * The indexes of the patients whose alerts could not be loaded: they have an entry that never
     * loaded and no load is waiting for them.
     */
    public synchronized Set<Integer> getPatientIndexesWithErrors() {
        Set<Integer> indexes = new TreeSet<>();
        for (WPPatient patient : patientAlerts.keySet()) {
            if (!patientAlerts.get(patient).isValid() && !pendingPatients.contains(patient)) {
                indexes.add(patient.getPatientIndex());
            }
        }
        return indexes;
    }

    public synchronized boolean hasPendingAlertsFor(AlertListener listener) {
        // True while any patient this listener is registered for is still queued, including the
        // one currently being fetched.
        for (WPPatient patient : getPatientsWithListener(listener)) {
            if (pendingPatients.contains(patient)) return true;
        }

        return false;
    }

    public final synchronized boolean hasLoadedAlerts(WPPatient patient) {
        return patientAlerts.containsKey(patient) && (patientAlerts.get(patient)).isValid();
    }

    public final synchronized void addPending(Context context, WPPatient patient) {
        // Only a change from an empty queue starts processing; otherwise the running chain reaches
        // this patient. A patient already queued is not added twice.
        boolean previouslyEmpty = pendingPatients.isEmpty();

        if (!pendingPatients.contains(patient)) {
            pendingPatients.add(patient);
        }

        if (previouslyEmpty) {
            processPendingPatients(context);
        }
    }

    /**
     * Sends a local broadcast that the alerts of the given patient were invalidated.
     *
     * @param patient as instance of WPPatient to send an update broadcast on.
     */
    public final synchronized void broadcastInvalidated(Context context, WPPatient patient) {
        // patient must be non-null. The extra key is the one getPatientFromIntent reads.
        Intent intent = new Intent("com.brivitra.patientengagement.mychartnow.broadcast.IMyChartNowComponentAPI#ACTION_PATIENT_ALERT_INVALIDATED");
        intent.putExtra("IMyChartNowComponentAPI#EXTRA_PATIENT_INDEX", patient.getPatientIndex());
        BroadcastManager.sendLocalBroadcast(context, intent);
    }
}
