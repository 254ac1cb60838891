package epic.mychart.android.library.community;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;

import java.util.List;

/**
 * Builds the request that asks the server how far the update of the linked organisations' data
 * has got.
 */
public interface CommunityUpdateStatusService {

    /**
     * @param patientContext     the patient whose linked data is being updated
     * @param dataTypes          the organisations (DXO ids) still being updated
     * @param messagePollRequest the id of the last update status received, "-1" for none
     * @return the service, ready to run; it answers with a {@link GetCommunityUpdateStatusResponse}
     */
    IWebService<GetCommunityUpdateStatusResponse> getCommunityUpdateStatus(PatientContext patientContext, List<String> dataTypes, String messagePollRequest);
}
