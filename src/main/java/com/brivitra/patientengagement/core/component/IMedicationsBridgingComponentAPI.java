package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

/** The medications screen other components show. */
public interface IMedicationsBridgingComponentAPI extends IComponentAPI {

    Fragment getMedicationsFragment();

    boolean shouldDisableOutpatientMeds();
}
