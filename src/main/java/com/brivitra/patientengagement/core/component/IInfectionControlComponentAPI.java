/*
 * Declares the infection-control component's factory and access-check calls: fragments and views
 * for COVID status, both signed in and before login, together with access checks returning
 * ComponentAccessResult that a caller can consult before building the UI.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.model.LiveModel;
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;

public interface IInfectionControlComponentAPI extends IComponentAPI {

    Fragment makeCovidStatusFragment(PatientContext patientContext, String status);
    ComponentAccessResult hasAccessForCovidStatus(PatientContext patientContext);
    /**
     * Two overloads build the pre-login widget, chosen by host: this one when a Fragment hosts it,
     * the next when a FragmentActivity does.
     */
    View makePreloginCovidStatusWidget(Context context, Fragment hostFragment, IPEPhonebookEntry org, IPETheme theme, LiveModel liveModel);
    View makePreloginCovidStatusWidget(Context context, FragmentActivity activity, IPEPhonebookEntry org, IPETheme theme, LiveModel liveModel);
    ComponentAccessResult hasAccessForPreloginCovidStatus(PatientContext patientContext);
    Fragment makeCovidPreloginOnboardingFragment(PatientContext patientContext);
}
