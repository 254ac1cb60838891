/*
 * Declares how other components open a test result's details: an Intent built from the patient, an
 * optional encounter and organisation, and the result's id and name, plus an access check for a
 * patient and organisation.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

/** Opens a test result's details from other components. */
public interface ITestResultDetailComponentAPI extends IComponentAPI {

    /**
     * encounterContext, fromOrganizationInfo, appointmentId and overrideTitle may be null; the
     * patient, Context, id and testResultName may not.
     */
    Intent getTestResultDetailIntent(@NonNull PatientContext context, @Nullable EncounterContext encounterContext, @NonNull Context currentContext, @NonNull String id, @NonNull String testResultName, @Nullable IOrganizationInfo fromOrganizationInfo, @Nullable String appointmentId, @Nullable String overrideTitle, boolean logencountercsn);

    ComponentAccessResult hasAccessToTestResultDetails(@NonNull PatientContext patientContext, @Nullable IOrganizationInfo fromOrganizationInfo);
}
