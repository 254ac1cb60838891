/*
 * Static helper that hands a view-model factory to a DoctorSearchResultFragment by assigning its
 * field directly.
 */
package edu.ralritor.mobile.ui.careteam;

import androidx.lifecycle.ViewModelProvider;

public abstract class CareTeamActivityInjector {

    public static void injectViewModelFactory(DoctorSearchResultFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
