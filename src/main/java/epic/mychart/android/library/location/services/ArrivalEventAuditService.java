package epic.mychart.android.library.location.services;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.google.gson.annotations.SerializedName;

import epic.mychart.android.library.location.models.ArrivalEvent;

/**
 * Reports appointment arrival events to the organization for auditing. The instance in use comes
 * from ArrivalEventAuditServiceProvider.
 */
public interface ArrivalEventAuditService {

    /** The organization's answer to an audit request. */
    class Response {
        @SerializedName("Success")
        public boolean success;

        public boolean isSuccess() {
            return success;
        }
    }

    /** Builds (does not send) the request that reports the events for the user. */
    IWebService buildAuditRequest(UserContext userContext, ArrivalEvent[] arrivalEvents);
}
