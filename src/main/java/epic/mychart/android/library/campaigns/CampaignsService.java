/*
 * Sends fire-and-forget audit and dismiss requests about a campaign card. Both public methods
 * build their request with createService, which attaches the URL, user agent, authorization,
 * campaign ID and patient index, and sends JSON. If createService returns null, nothing is sent.
 */
package epic.mychart.android.library.campaigns;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;

import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.SessionContext;

/**
 * Tells the portal what the patient did with a campaign card: saw it, followed its links, or
 * dismissed it. The requests run in the background; their answers are not needed.
 */
public final class CampaignsService {

    /** What happened to a campaign card. */
    public enum CampaignAuditAction {
        CARDSEEN,
        ACTIONLINKCLICK,
        INFOLINKCLICK
    }

    private static final String PATH_AUDIT = "/campaigns/audit";
    private static final String PATH_DISMISS = "/campaigns/dismiss";

    private CampaignsService() {
    }

    public static void auditCampaign(String campaignId, CampaignAuditAction action) {
        WebService<Object> service = createService(PATH_AUDIT, campaignId);
        if (service != null) {
            // The action is sent as the enum constant's name, for example "CARDSEEN", so renaming
            // a constant changes what the server receives.
            service.addParameter("Action", action.name());
            service.run();
        }
    }

    /** The card will not be offered to the patient again. */
    public static void dismissCampaign(String campaignId) {
        WebService<Object> service = createService(PATH_DISMISS, campaignId);
        if (service != null) {
            service.run();
        }
    }

    private static WebService<Object> createService(String path, String campaignId) {
        String baseUrl = MyChartManager.getUrlForWebServices();
        String token = SessionContext.getAuthToken();
        // Without a base URL, a campaign ID or a session token, no request is built and the
        // calling method silently does nothing.
        if (StringUtils.isNullOrWhiteSpace(baseUrl) || StringUtils.isNullOrWhiteSpace(campaignId) || token == null) {
            return null;
        }
        WebService<Object> service = new WebService<>(false);
        // Trailing slashes are stripped before the path is appended, so "base/api//" becomes
        // "base/api/campaigns/audit".
        service.setUrl(baseUrl.replaceAll("/+$", "") + path);
        service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        // The session token is sent in the Authorization header with the "MyChart " scheme prefix.
        service.setAuthorization("MyChart " + token);
        service.addParameter("CampaignID", campaignId);
        // Ties the request to whichever patient is current in the session when this runs.
        service.addParameter("PatientIndex", SessionContext.getCurrentPatientIndex());
        service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        return service;
    }
}
