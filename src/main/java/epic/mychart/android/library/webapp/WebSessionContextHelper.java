/*
 * Keeps the shared web session in step with the app's logged-in user and chosen patient. The three
 * static entry points each ignore a null context, read the user context, and build a patient
 * context for an index. They then pass both to a WebSessionManager operation: update (or clear
 * when there is no user), a context-change notice, or setup. getCurrentPatientIndex works in the
 * other direction, reading the web session's patient back into an index.
 */
package epic.mychart.android.library.webapp;

import android.content.Context;

import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.GlobalFunctionsKt;

import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.WPPatient;
import epic.mychart.android.library.prelogin.WebServer;

// Singleton for web session handling
public final class WebSessionContextHelper {
    private WebSessionContextHelper() { }

    /**
     * Eager single instance through which the static methods reach the context getters.
     */
    public static final WebSessionContextHelper instance = new WebSessionContextHelper();

    /**
     * Updates the current web session for the given patient, or clears it when no user is logged in.
     */
    public static final void refreshCurrentSession(Context context, int patientIndex) {
        if (context == null) {
            return;
        }
        UserContext userContext = instance.getUserContext();
        // Only refreshCurrentSession clears the session when there is no user; the other two entry
        // points simply return.
        if (userContext == null) {
            WebSessionManager.Companion.clearCurrentSession(context);
        } else {
            PatientContext patientContext = instance.getPatientContext(patientIndex);

            // The trailing argument is null in all three WebSessionManager calls.
            WebSessionManager.Companion.updateCurrentSession(
                    context,
                    userContext,
                    patientContext,
                    null
            );
        }
    }

    public static final void notifyContextChanged(Context context, int patientIndex) {
        if (context == null) {
            return;
        }
        UserContext userContext = instance.getUserContext();
        if (userContext == null) {
            return;
        }
        PatientContext patientContext = instance.getPatientContext(patientIndex);

        WebSessionManager.Companion.onContextChanged(context, userContext, patientContext, null);
    }

    public static final void setUpSession(Context context, int patientIndex) {
        if (context == null) {
            return;
        }

        UserContext userContext = instance.getUserContext();
        if (userContext == null) {
            return;
        }
        PatientContext patientContext = instance.getPatientContext(patientIndex);

        WebSessionManager.Companion.setUpSession(
                context,
                userContext,
                patientContext,
                null
        );
    }

    /** Returns the current UserContext, or null if none */
    public final UserContext getUserContext() {
        return SessionContext.getUserContext();
    }

    /** Builds the PatientContext for the given patient index */
    public final PatientContext getPatientContext(int patientIndex) {
        // The patient is looked up in the current session's patient list. With no session the
        // patient is null, but the provider is still asked for a context.
        ContextProvider provider = ContextProvider.get();
        WebServer server = WebServer.currentServer;
        SessionContext userSession = SessionContext.getCurrentSession();
        SessionContext session = SessionContext.getCurrentSession();
        return provider.getContext(
                server,
                userSession,
                (session != null) ? session.getPatientAt(patientIndex) : null
        );
    }

    /** Returns global index of the current patient (–100 for no user, –1 for no patient) */
    public static final int getCurrentPatientIndex() {
        // The web session's user context is checked first, and the -100 result depends on the
        // guard's outcome.
        if (GlobalFunctionsKt.guard(new boolean[]{WebSessionManager.Companion.getSessionUserContext() != null}) != null) {
            return -100;
        }

        IPEPatient currPatient = null;

        PatientContext ctx = WebSessionManager.Companion.getSessionPatientContext();

        if (ctx != null) {
            currPatient = ctx.getPatient();
        }

        // Only a WPPatient carries an app index; a missing patient context, a null patient or any
        // other patient type yields -1.
        return (currPatient instanceof WPPatient)
                ? ((WPPatient) currPatient).getPatientIndex()
                : -1;
    }
}
