package com.brivitra.patientengagement.core.component;

import android.content.Context;

import com.brivitra.patientengagement.core.session.UserContext;

/** The home page (feed and menu) component. */
public interface IHomePageComponentAPI extends IComponentAPI {

    ComponentAccessResult hasAccessForHomePage(UserContext userContext);

    /** The feed's data changed (alerts, messages...): reload it when next shown. */
    void notifyFeedInvalidated(Context context);

    /** The menu's entries changed (e.g. the language): rebuild it. */
    void notifyReloadMenu(Context context);

    /** Whether the user has finished the home page's onboarding. */
    boolean getOnboardingCompleteStatus(Context context, UserContext userContext);
}
