/*
 * Turns a visit's identifiers into an intent in one of two ways: a direct intent to
 * AppointmentAfterVisitSummaryActivity carrying a list of Parameter objects, or a deep-link URL
 * built from a string map and turned into an intent by DeepLinkManager. The public methods differ
 * only in which identifiers they add (dat, csn, organization, submode or mode). The private
 * helpers summaryScreenIntent and webIntent finish every intent, and both return null for a null
 * context, so every public method can return null. Blank identifiers are left out rather than sent
 * empty.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the intents that open a past visit's after-visit summary: the summary screen (PDFs) or
 * the visit's web content (summary or notes).
 */
public final class AfterVisitSummaryNavigator {

    /**
     * Only webIntent uses this scheme; each web-content link for the past-appointment feature is
     * built on it.
     */
    private static final String DEEP_LINK_SCHEME = "epichttp://";

    private AfterVisitSummaryNavigator() {
    }

    /**
     * The receiving activity has to read the list under the same "queryparameters" extra key used
     * here.
     */
    private static Intent summaryScreenIntent(Context context, ArrayList<Parameter> parameters) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, AppointmentAfterVisitSummaryActivity.class);
        intent.putParcelableArrayListExtra("queryparameters", parameters);
        return intent;
    }

    /**
     * Adds nothing unless the organization is external and has a nonblank ID, and it adds the name
     * only after the ID, so "remoteOrgName" never goes without "h2g_org_id". An internal
     * organization adds nothing even when its ID is set.
     */
    private static void addOrganization(ArrayList<Parameter> parameters, OrganizationInfo organization) {
        if (organization != null && organization.isExternal() && !StringUtils.isNullOrWhiteSpace(organization.getOrganizationID())) {
            parameters.add(new Parameter("h2g_org_id", organization.getOrganizationID()));
            if (!StringUtils.isNullOrWhiteSpace(organization.getOrganizationName())) {
                parameters.add(new Parameter("remoteOrgName", organization.getOrganizationName()));
            }
        }
    }

    /**
     * The summary screen of an appointment, found by its identifier or, without one, by its CSN.
     */
    public static Intent createAvsIntent(Context context, Appointment appointment, boolean isAdmission,
                                         OrganizationInfo organization, String submode) {
        if (appointment == null) {
            return null;
        }
        // Both "dat" and "csn" are added when both are set. If both are blank, the intent still
        // goes out, carrying only the organization and submode parameters, if any.
        ArrayList<Parameter> parameters = new ArrayList<>();
        if (!StringUtils.isNullOrWhiteSpace(appointment.getIdentifier())) {
            parameters.add(new Parameter("dat", appointment.getIdentifier()));
        }
        if (!StringUtils.isNullOrWhiteSpace(appointment.getCsn())) {
            parameters.add(new Parameter("csn", appointment.getCsn()));
        }
        addOrganization(parameters, organization);
        // An explicit submode wins over the admission flag. For example, submode "avs" with
        // isAdmission true gives "avs", while a null submode with isAdmission true gives "notes".
        // Non-admissions without a submode send no submode at all.
        String mode = submode != null ? submode : isAdmission ? "notes" : null;
        if (mode != null) {
            parameters.add(new Parameter("submode", mode));
        }
        return summaryScreenIntent(context, parameters);
    }

    /**
     * A past visit by its CSN: the summary screen when the summary is not mobile optimized, else
     * its web content (the notes first for an admission).
     */
    public static Intent createPastVisitIntent(Context context, OrganizationInfo organization, String csn,
                                               boolean notMobileOptimized, boolean isAdmission) {
        // This branch sends the visit to the native summary screen, with the same CSN,
        // organization and "notes" rules as createAvsIntent but without "dat".
        if (notMobileOptimized) {
            ArrayList<Parameter> parameters = new ArrayList<>();
            if (!StringUtils.isNullOrWhiteSpace(csn)) {
                parameters.add(new Parameter("csn", csn));
            }
            addOrganization(parameters, organization);
            if (isAdmission) {
                parameters.add(new Parameter("submode", "notes"));
            }
            return summaryScreenIntent(context, parameters);
        }
        // There is no visitInfo on this path, and the native header flag is "0".
        return webIntent(context, csn, null, organization, isAdmission ? "notes" : "avs", false);
    }

    /**
     * The summary screen of a hospital visit of the given organization.
     */
    public static Intent createHospitalAvsIntent(Context context, String hospitalVisitId, String organizationId) {
        // Without a visit ID there is nothing to look up, so no intent is built.
        if (StringUtils.isNullOrWhiteSpace(hospitalVisitId)) {
            return null;
        }
        ArrayList<Parameter> parameters = new ArrayList<>();
        // The organization ID is added as given here, with no check that the organization is
        // external.
        parameters.add(new Parameter("dat", hospitalVisitId));
        if (!StringUtils.isNullOrWhiteSpace(organizationId)) {
            parameters.add(new Parameter("h2g_org_id", organizationId));
        }
        return summaryScreenIntent(context, parameters);
    }

    /**
     * Unlike addOrganization, this sends only the organization ID, never its name.
     */
    private static Intent webIntent(Context context, String csn, String visitInfo, OrganizationInfo organization,
                                    String mode, boolean nativeHeader) {
        if (context == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        if (!StringUtils.isNullOrWhiteSpace(csn)) {
            params.put("csn", csn);
        }
        if (!StringUtils.isNullOrWhiteSpace(visitInfo)) {
            params.put("visitInfo", visitInfo);
        }
        if (organization != null && organization.isExternal() && !StringUtils.isNullOrWhiteSpace(organization.getOrganizationID())) {
            params.put("h2g_org_id", organization.getOrganizationID());
        }
        if (!StringUtils.isNullOrWhiteSpace(mode)) {
            params.put("mode", mode);
        }
        // The header flag is always present, as "1" or "0", even when every other value is blank.
        params.put("nativeHeader", nativeHeader ? "1" : "0");
        String url = DeepLinkManager.buildDeepLinkUrl(DEEP_LINK_SCHEME, DeepLinkFeatureIdentifier.PAST_APPOINTMENT, params);
        return DeepLinkManager.createIntentForUrl(url, context);
    }

    /**
     * The visit's notes in web content.
     */
    public static Intent getNotesIntent(Context context, OrganizationInfo organization, String csn, boolean nativeHeader, String visitInfo) {
        return webIntent(context, csn, visitInfo, organization, "notes", nativeHeader);
    }

    /**
     * The visit's summary in web content, opened in the given part (submode) when one is named.
     */
    public static Intent getAvsIntent(Context context, Appointment appointment, String visitInfo, OrganizationInfo organization, String submode) {
        // A null appointment only drops "csn", and the link is still built. A blank submode falls
        // back to "avs".
        return webIntent(context, appointment == null ? null : appointment.getCsn(), visitInfo, organization,
                StringUtils.isNullOrWhiteSpace(submode) ? "avs" : submode, false);
    }
}
