package epic.mychart.android.library.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivitra.patientengagement.core.utilities.EncryptionUtil;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.location.models.AppointmentArrivalEventTracker;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.utilities.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Utility class to handle storing appointments locally for later retrieval with arrival monitoring
 */
public class AppointmentArrivalPrefs {
    /**
     * Shared instance. The class keeps no state of its own beyond the two preference file names.
     */
    public static final AppointmentArrivalPrefs instance = new AppointmentArrivalPrefs();

    /**
     * Appointments and arrival trackers live in separate preference files. These names must stay
     * stable or entries saved earlier are no longer found.
     */
    public final String storeName = "epic.mychart.android.library.location.AppointmentArrivalStore";
    public final String trackerName = "epic.mychart.android.library.location.AppointmentArrivalTracker";

    public static AppointmentArrivalPrefs getInstance() {
        return instance;
    }

    /**
     * Saves an appointment locally for later retrieval.
     * @param context the context used to access {@link android.content.SharedPreferences}
     * @param appt the {@link MonitoredForArrivalAppointment} to save
     */
    public void saveAppointment(final Context context, final MonitoredForArrivalAppointment appt) {
        // Entries are keyed by the appointment's store key, so saving the same appointment again
        // replaces its earlier value instead of adding a second entry. apply() writes to disk
        // asynchronously while the in-memory store updates at once.
        final SharedPreferences apptStore = context.getApplicationContext().getSharedPreferences(storeName, Context.MODE_PRIVATE);

        String key = appt.getStoreKey();

        SharedPreferences.Editor apptEditor = apptStore.edit();
        if (apptStore.contains(key)) {
            apptEditor.remove(key);
        }

        apptEditor.putString(key, appt.serialize());
        apptEditor.apply();
    }

    /**
     * Blank or null keys are ignored. The key is scrambled with the same EncryptionUtil key that
     * getTracker uses, and the two must match or stored trackers are orphaned. The tracker string
     * is stored as given. getTracker passes it through EncryptionUtil.decrypt, so a value that
     * does not decrypt reads back as an empty tracker.
     */
    public void saveTracker(final Context context, final String arrivedAppointmentCacheKey, final String tracker) {
        if (StringUtils.isNullOrWhiteSpace(arrivedAppointmentCacheKey)) {
            return;
        }

        final SharedPreferences trackerStore = context.getApplicationContext().getSharedPreferences(trackerName, Context.MODE_PRIVATE);

        String key = EncryptionUtil.encrypt(arrivedAppointmentCacheKey, EncryptionUtil.WP_SCRAMBLE_KEY);

        SharedPreferences.Editor trackerEditor = trackerStore.edit();
        if (trackerStore.contains(key)) {
            trackerEditor.remove(key);
        }

        trackerEditor.putString(key, tracker);
        trackerEditor.apply();
    }

    /**
     * Retrieves a copy of all saved appointments.
     * @param context the context used to access {@link android.content.SharedPreferences}
     * @return a {@link List<MonitoredForArrivalAppointment>} containing all saved appointments
     */
    public List<MonitoredForArrivalAppointment> getAppointments(final Context context) {
        return collectAppointments(context, false);
    }

    /**
     * Retrieves and deletes all saved appointments.
     * @param context the context used to access {@link android.content.SharedPreferences}
     * @return a {@link List<MonitoredForArrivalAppointment>} containing all saved appointments
     */
    public List<MonitoredForArrivalAppointment> popAppointments(final Context context) {
        return collectAppointments(context, true);
    }

    /**
     * Collects all saved appointments in the store representation, with a flag parameter to set whether or not to delete the appointments.
     * @param context the context, used to access {@link android.content.SharedPreferences} through
     * @param destroyAfterCollect true if appointments should be deleted after we've read them, false to leave them saved
     * @return a collection of all appointments saved in the shared preferences
     */
    public final List<MonitoredForArrivalAppointment> collectAppointments(final Context context, final boolean destroyAfterCollect) {
        // Keys come from a snapshot taken by getAll() before any removal, so deleting entries
        // during the loop does not disturb iteration. Entries with null or empty values are left
        // out of the result but are still deleted when destroyAfterCollect is true. An empty store
        // yields an empty list, never null.
        final SharedPreferences apptStore = context.getApplicationContext().getSharedPreferences(storeName, Context.MODE_PRIVATE);

        Set<String> keys = apptStore.getAll().keySet();
        List<MonitoredForArrivalAppointment> arrivedAppts = new ArrayList<>();

        SharedPreferences.Editor editor = apptStore.edit();
        for (String key : keys) {
            if (apptStore.contains(key)) {
                String appt = apptStore.getString(key, null);
                if (!TextUtil.isNullOrEmpty(appt)) {
                    arrivedAppts.add(new MonitoredForArrivalAppointment(appt));
                }
                if (destroyAfterCollect) {
                    editor.remove(key);
                    editor.apply();
                }
            }
        }

        return arrivedAppts;
    }

    /**
     * With keyIsEncrypted false, the raw key is scrambled here. Pass true only with a key already
     * in stored form. Returns null when the entry is missing or empty.
     */
    public MonitoredForArrivalAppointment getMonitoredAppointment(final Context context, final String arrivedAppointmentCacheKey, final boolean keyIsEncrypted) {
        final SharedPreferences apptStore = context.getApplicationContext().getSharedPreferences(storeName, Context.MODE_PRIVATE);

        String key = keyIsEncrypted ? arrivedAppointmentCacheKey : EncryptionUtil.encrypt(arrivedAppointmentCacheKey, EncryptionUtil.WP_SCRAMBLE_KEY);

        if (apptStore.contains(key)) {
            String appt = apptStore.getString(key, null);
            if (!TextUtil.isNullOrEmpty(appt)) {
                return new MonitoredForArrivalAppointment(appt);
            }
        }

        return null;
    }

    /**
     * Returns null only for a blank key. A missing entry, or any exception while decrypting or
     * building the model, yields a new empty tracker.
     */
    public AppointmentArrivalEventTracker getTracker(final Context context, final String arrivedAppointmentCacheKey) {
        if (StringUtils.isNullOrWhiteSpace(arrivedAppointmentCacheKey)) {
            return null;
        }

        final SharedPreferences trackerStore = context.getApplicationContext().getSharedPreferences(trackerName, Context.MODE_PRIVATE);
        String key = EncryptionUtil.encrypt(arrivedAppointmentCacheKey, EncryptionUtil.WP_SCRAMBLE_KEY);
        if (trackerStore.contains(key)) {
            String json = trackerStore.getString(key, "");
            try {
                String serializedModel = EncryptionUtil.decrypt(json, EncryptionUtil.WP_SCRAMBLE_KEY);
                AppointmentArrivalEventTracker model = GsonUtil.getGson().fromJson(serializedModel, AppointmentArrivalEventTracker.class);
                return model;
            } catch (Exception e) {
                return new AppointmentArrivalEventTracker();
            }
        }

        return new AppointmentArrivalEventTracker();
    }

    /**
     * Removes the specified appointment from shared preferences.
     * @param context the context, used to access {@link android.content.SharedPreferences}
     * @param appt the appointment to remove
     */
    public void removeAppointment(final Context context, final MonitoredForArrivalAppointment appt) {
        // Removing an appointment that is not stored only applies an empty edit.
        final SharedPreferences apptStore = context.getApplicationContext().getSharedPreferences(storeName, Context.MODE_PRIVATE);
        String key = appt.getStoreKey();

        SharedPreferences.Editor editor = apptStore.edit();
        if (apptStore.contains(key)) {
            editor.remove(key);
        }

        editor.apply();
    }
}
