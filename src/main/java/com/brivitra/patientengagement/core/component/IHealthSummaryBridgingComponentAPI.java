/*
 * Declares how other components reach the health summary screens: an Intent for a health advisory
 * with its access check, and a Fragment listing health issues.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.brivitra.patientengagement.core.session.PatientContext;

/** The health summary screens (health advisories, health issues) other components open. */
public interface IHealthSummaryBridgingComponentAPI extends IComponentAPI {

    /**
     * Only orgId may be null; the patient, Context, id, title and appointmentId are all marked
     * non-null.
     */
    Intent getHealthAdvisoryActivityIntent(@NonNull PatientContext patientContext, @NonNull Context applicationContext, @NonNull String id, @NonNull String title, @NonNull String appointmentId, @Nullable String orgId);

    ComponentAccessResult hasAccessForHealthAdvisoryActivity(@NonNull PatientContext patientContext);

    Fragment getHealthIssuesFragment(@NonNull Context context);
}
