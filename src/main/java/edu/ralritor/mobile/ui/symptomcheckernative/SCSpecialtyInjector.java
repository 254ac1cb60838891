/*
 * Stores a ViewModel factory in an SCSpecialtyActivity's specialityModelFactory field.
 */
package edu.ralritor.mobile.ui.symptomcheckernative;

import androidx.lifecycle.ViewModelProvider;

public abstract class SCSpecialtyInjector {

    public static void injectViewModelFactory(SCSpecialtyActivity instance, ViewModelProvider.Factory provider) {
        instance.specialityModelFactory = provider;
    }
}
