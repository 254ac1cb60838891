/*
 * Declares the billing and estimates pages other components can show: argument bundles and
 * ready-made web view fragments for each page, plus access checks. The bundle and fragment
 * overloads differ only in whether a PatientContext is passed. The checks return a
 * ComponentAccessResult, which tells allowed access apart from a missing login, missing security,
 * an outdated server or an unknown error.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.PatientContext;
import java.util.List;

/** The billing and estimates pages other components show. */
public interface IBillingComponentAPI extends IComponentAPI {

    /**
     * Only the sbos parameter list may be null here; the match string and Context carry no
     * nullability annotation.
     */
    Bundle getFragmentArgumentsForBilling(Context applicationContext, String match, @Nullable List<Parameter> sbos);

    Bundle getFragmentArgumentsForBilling(Context applicationContext, String match, @Nullable PatientContext patientContext, @Nullable List<Parameter> sbos);

    Bundle getFragmentArgumentsForEstimates(Context applicationContext, String match, @Nullable PatientContext patientContext, @Nullable List<Parameter> sbos);

    MyChartWebViewFragment getBillingFragment(Context applicationContext);

    MyChartWebViewFragment getBillingFragment(Context applicationContext, PatientContext patientContext);

    MyChartWebViewFragment getEstimatesFragment(Context applicationContext);

    MyChartWebViewFragment getEstimatesFragment(Context applicationContext, PatientContext patientContext);

    /**
     * Both access checks accept a null PatientContext, so they can be asked before a patient has
     * been chosen.
     */
    ComponentAccessResult hasAccessForBilling(@Nullable PatientContext patientContext);

    ComponentAccessResult hasAccessForEstimates(@Nullable PatientContext patientContext);
}
