package com.brivitra.patientengagement.core.component;

import android.content.Context;

import com.brivitra.patientengagement.core.session.EncounterContext;

/** The MyChart Now (current visit) component. */
public interface IMyChartNowComponentAPI extends IComponentAPI {

    /** Clears the badge of a feature once its new items have been seen. */
    void invalidateFeatureBadge(Context context, EncounterContext encounterContext, String featureId);

    String getMyChartNowOtherActivityListTitle(Context context, String nowContextId);

    void onPatientContextChanged();

    void setMyChartNowHasShownForCurrPatient(boolean hasShown);
}
