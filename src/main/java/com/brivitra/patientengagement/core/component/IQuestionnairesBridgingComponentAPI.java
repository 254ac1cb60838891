/*
 * Declares the entry to a patient's assigned questionnaire: an Intent built from the patient, an
 * id, a title and a URL, all non-null, plus the access check for that screen.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import com.brivitra.patientengagement.core.session.PatientContext;

/** Opens the questionnaires a patient was assigned. */
public interface IQuestionnairesBridgingComponentAPI extends IComponentAPI {

    Intent getPatientAssignedQuestionnaireActivityIntent(@NonNull PatientContext patientContext, @NonNull Context applicationContext, @NonNull String id, @NonNull String title, @NonNull String url);

    ComponentAccessResult hasAccessForQuestionnaireActivity(@NonNull PatientContext patientContext);
}
