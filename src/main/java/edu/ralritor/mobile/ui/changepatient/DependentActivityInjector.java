/*
 * Static helper that assigns a view-model factory straight into a DependentActivity's field,
 * overwriting any earlier value.
 */
package edu.ralritor.mobile.ui.changepatient;

import androidx.lifecycle.ViewModelProvider;

public abstract class DependentActivityInjector {

    public static void injectViewModelFactory(DependentActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
