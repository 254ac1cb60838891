package epic.mychart.android.library.api.classes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import epic.mychart.android.library.api.interfaces.IWPPerson;
import epic.mychart.android.library.api.interfaces.listeners.IWPPersonManagerListener;
import epic.mychart.android.library.general.SessionContext;

/**
 * The people the logged-in user can act for, and the one currently acted for. The list is filled
 * by a login and emptied by a logout; the user's own record comes first. Switching the person
 * also switches the library session's current patient (SessionContext).
 */
public final class WPAPIPersonManager {
    private static final List<IWPPerson> persons = new ArrayList<>();
    private static IWPPerson currentPerson;

    private WPAPIPersonManager() {
    }

    public static synchronized List<IWPPerson> getPersonList() {
        return Collections.unmodifiableList(new ArrayList<>(persons));
    }

    public static synchronized IWPPerson getCurrentPerson() {
        return currentPerson;
    }

    /**
     * Makes [person] the current one. A person who is not in the list leaves the current person
     * unchanged.
     */
    public static synchronized void setCurrentPerson(Context context, IWPPerson person) {
        if (person != null && persons.contains(person)) {
            currentPerson = person;
            SessionContext session = SessionContext.getCurrentUser();
            if (session != null && session.getPatientData() != null) {
                for (int i = 0; i < session.getPatientData().size(); i++) {
                    if (person.getAccountId().equals(session.getPatientData().get(i).getAccountId())) {
                        session.setCurrentPatientIndex(i);
                    }
                }
            }
        }
    }

    /**
     * Sets the person's colour (the nearest colour of the portal palette) and tells the listener.
     */
    public static void setColor(Context context, int color, IWPPerson person, IWPPersonManagerListener listener) {
        WPAPIError error = null;
        if (person instanceof SessionPerson && contains(person)) {
            ((SessionPerson) person).setColor(context, color);
        } else {
            error = unknownPerson(context);
        }
        if (listener != null) {
            listener.onColorSetForPerson(person, error);
        }
    }

    /**
     * Sets (or with a null bitmap removes) the person's photo and tells the listener.
     */
    public static void setPhoto(Activity activity, Bitmap photo, IWPPerson person, IWPPersonManagerListener listener) {
        WPAPIError error = null;
        if (person instanceof SessionPerson && contains(person)) {
            ((SessionPerson) person).setPhoto(photo);
        } else {
            error = unknownPerson(activity);
        }
        if (listener != null) {
            listener.onPhotoSetForPerson(person, error);
        }
    }

    /**
     * Sets the person's nickname (blank goes back to the full name) and tells the listener.
     */
    public static void setNickname(Context context, String nickname, IWPPerson person, IWPPersonManagerListener listener) {
        WPAPIError error = null;
        if (person instanceof SessionPerson && contains(person)) {
            ((SessionPerson) person).setNickname(nickname == null ? null : nickname.trim());
        } else {
            error = unknownPerson(context);
        }
        if (listener != null) {
            listener.onNicknameSetForPerson(person, error);
        }
    }

    private static synchronized boolean contains(IWPPerson person) {
        return persons.contains(person);
    }

    private static WPAPIError unknownPerson(Context context) {
        return new WPAPIError(-1, context.getString(epic.mychart.android.library.R.string.wp_personalize_error_failed_save));
    }

    /**
     * Replaces the list after a login; the user's own record (or else the first) becomes current.
     */
    static synchronized void setPersons(List<? extends IWPPerson> list) {
        persons.clear();
        persons.addAll(list);
        currentPerson = null;
        for (IWPPerson p : persons) {
            if (p instanceof SessionPerson && ((SessionPerson) p).isSelf()) {
                currentPerson = p;
                break;
            }
        }
        if (currentPerson == null && !persons.isEmpty()) {
            currentPerson = persons.get(0);
        }
    }

    static synchronized void clear() {
        persons.clear();
        currentPerson = null;
    }
}
