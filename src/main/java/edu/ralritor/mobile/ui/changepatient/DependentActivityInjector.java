package edu.ralritor.mobile.ui.changepatient;

import androidx.lifecycle.a1;

public abstract class DependentActivityInjector {

    /**
     * Writes the factory into the activity field as is; null is not rejected.
     */
    public static void injectViewModelFactory(DependentActivity instance, a1.c viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
