package epic.mychart.android.library.personalize;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.IPEPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves edited personal preferences to the server: a changed nickname is sent as the patient's
 * display name. Colour and photo are kept on the device and applied by the caller once the save
 * succeeded ({@link PersonalPreferences#applyChanges()}).
 */
public class PersonalPreferencesSaver {

    /** Told once every preference has been sent: success only when all were accepted. */
    public interface SaveCallback {
        void onSuccess();

        void onFailure();
    }

    /** The saver in use; replaceable (for example by tests). */
    public static PersonalPreferencesSaver preferencesSaver = new PersonalPreferencesSaver();

    /**
     * Sends the changed nicknames of the given preferences. People without a patient record (no
     * patient index) have nothing to send. The callback runs once, after the last answer.
     */
    public void save(@NonNull List preferencesList, @NonNull final SaveCallback callback) {
        final List<PersonalPreferences> toSend = new ArrayList<>();
        for (Object item : preferencesList) {
            PersonalPreferences preferences = (PersonalPreferences) item;
            if (preferences.hasNicknameChanged() && preferences.getPerson() instanceof IPEPatientIndex) {
                toSend.add(preferences);
            }
        }
        if (toSend.isEmpty()) {
            callback.onSuccess();
            return;
        }

        final int[] pending = {toSend.size()};
        final boolean[] failed = {false};
        for (PersonalPreferences preferences : toSend) {
            IPEPerson person = preferences.getPerson();
            int patientIndex = ((IPEPatientIndex) person).getPatientIndex();
            PatientDisplayNames.setPatientDisplayName(patientIndex, preferences.getNickname(), new PatientDisplayNames.DisplayNameCallback() {
                @Override
                public void onSucceeded() {
                    finishOne(false);
                }

                @Override
                public void onFailed() {
                    finishOne(true);
                }

                private void finishOne(boolean didFail) {
                    failed[0] |= didFail;
                    pending[0]--;
                    if (pending[0] == 0) {
                        if (failed[0]) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess();
                        }
                    }
                }
            });
        }
    }
}
