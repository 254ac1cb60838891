/*
 * Supplies a SignUpByAccessCodeActivity with a patient-info mapper and a ViewModel factory through
 * separate static setters.
 */
package edu.ralritor.mobile.ui.signupusingcode;

import androidx.lifecycle.ViewModelProvider;

import edu.ralritor.mobile.ui.patientregistration.CreatedPatientInfoMapper;

public abstract class SignUpByAccessCodeInjector {

    /**
     * Despite the method name, this stores a CreatedPatientInfoMapper into patientInfoModelMapper.
     */
    public static void injectPresenter(SignUpByAccessCodeActivity instance, CreatedPatientInfoMapper provider) {
        instance.patientInfoModelMapper = provider;
    }

    public static void injectViewModelFactory(SignUpByAccessCodeActivity instance, ViewModelProvider.Factory provider) {
        instance.viewModelFactory = provider;
    }
}
