package epic.mychart.android.library.appointments;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;

/**
 * Builds the web service that loads a patient's pending appointment requests.
 */
public interface AppointmentRequestsServiceFactory {
    IWebService getAppointmentRequestsService(PatientContext patientContext);
}
