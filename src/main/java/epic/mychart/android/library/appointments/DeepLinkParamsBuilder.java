package epic.mychart.android.library.appointments;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.HashMap;

/**
 * Builds the query parameters of the deep links that open e-check-in for an appointment.
 */
public final class DeepLinkParamsBuilder {

    private DeepLinkParamsBuilder() {
    }

    /**
     * The appointment goes as "csn", or as "ecsn" when the CSN is encrypted. An external
     * organization adds "h2g_org_id"; e-visits and admissions say so.
     */
    public static HashMap<String, String> buildEcheckinParams(String csn, boolean isCsnEncrypted, OrganizationInfo organization,
                                                              boolean isEVisit, boolean isAdmission) {
        HashMap<String, String> params = new HashMap<>();
        if (!StringUtils.isNullOrWhiteSpace(csn)) {
            params.put(isCsnEncrypted ? "ecsn" : "csn", csn);
        }
        if (organization != null && organization.isExternal() && !StringUtils.isNullOrWhiteSpace(organization.getOrganizationID())) {
            params.put("h2g_org_id", organization.getOrganizationID());
        }
        if (isEVisit) {
            params.put("isEVisit", "1");
        }
        if (isAdmission) {
            params.put("isAdmission", "1");
        }
        return params;
    }

    public static HashMap<String, String> buildParams(String csn, boolean isCsnEncrypted, OrganizationInfo organization,
                                                      boolean isEVisit, boolean isAdmission) {
        return buildEcheckinParams(csn, isCsnEncrypted, organization, isEVisit, isAdmission);
    }
}
