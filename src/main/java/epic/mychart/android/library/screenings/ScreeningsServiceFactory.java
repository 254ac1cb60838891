package epic.mychart.android.library.screenings;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;

/**
 * Builds the web service that reads the patient's screenings.
 */
public interface ScreeningsServiceFactory {
    IWebService createService(PatientContext patientContext);
}
