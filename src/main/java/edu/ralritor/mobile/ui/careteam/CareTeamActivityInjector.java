package edu.ralritor.mobile.ui.careteam;

import androidx.lifecycle.a1;

/**
 * Static setters that write dependencies straight into fields of the target.
 */
public abstract class CareTeamActivityInjector {

    /**
     * Stores the factory as given, null included; a later call overwrites it.
     */
    public static void injectViewModelFactory(DoctorSearchResultFragment instance, a1.c viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
