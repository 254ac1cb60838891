package epic.mychart.android.library.general;

import android.content.Context;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * The name a person is shown by: the full name where it must be unambiguous (e.g. a patient seen
 * in several service areas, or a message sent for someone), otherwise the nickname the user gave.
 * Either falls back to the other when it is blank.
 */
public final class PatientNameFormatter {

    private PatientNameFormatter() {
    }

    /**
     * @param preferFullName whether the full name comes first; otherwise the nickname does
     */
    public static String getFormattedName(@Nullable Context context, @Nullable IPEPerson person, boolean preferFullName) {
        if (person == null) {
            return "";
        }
        String first = preferFullName ? person.getFullname() : person.getNickname();
        String second = preferFullName ? person.getNickname() : person.getFullname();
        if (!StringUtils.isNullOrWhiteSpace(first)) {
            return first.trim();
        }
        return StringUtils.isNullOrWhiteSpace(second) ? "" : second.trim();
    }

    /** The person's full name, else their nickname. */
    public static String format(@Nullable IPEPerson person) {
        return getFormattedName(null, person, true);
    }
}
