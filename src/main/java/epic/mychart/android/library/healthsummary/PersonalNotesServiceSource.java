package epic.mychart.android.library.healthsummary;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;

/**
 * Builds the web services that read and save a patient's personal notes.
 */
public interface PersonalNotesServiceSource {
    IWebService createSavePersonalNotesService(PatientContext patientContext, PersonalNotesInfo personalNotesInfo);

    IWebService createGetPersonalNotesService(PatientContext patientContext, PersonalNoteType noteType);
}
