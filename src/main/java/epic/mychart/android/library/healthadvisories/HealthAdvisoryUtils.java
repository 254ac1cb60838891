package epic.mychart.android.library.healthadvisories;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017;

import epic.mychart.android.library.general.SessionContext;

/**
 * What the server and an advisory allow: the 2017 advisories request, and marking a topic complete.
 */
public final class HealthAdvisoryUtils {

    public enum HealthAdvisoryActions {
        NONE,
        MARK_COMPLETE_AVAILABLE
    }

    private HealthAdvisoryUtils() {
    }

    /** The server answers the 2017 request that wraps the advisories in one response. */
    public static boolean isGetHealthAdvisoriesSupported() {
        return SessionContext.isServiceAvailable(EpicServicesAvailable2017.MARK_HMTOPIC_COMPLETE);
    }

    /** A topic may be marked complete when the server supports it and the topic allows it. */
    public static HealthAdvisoryActions getSupportedActions(HealthAdvisory advisory) {
        if (advisory != null && advisory.canMarkComplete()
                && SessionContext.isServiceAvailable(EpicServicesAvailable2017.MARK_HMTOPIC_COMPLETE)) {
            return HealthAdvisoryActions.MARK_COMPLETE_AVAILABLE;
        }
        return HealthAdvisoryActions.NONE;
    }
}
