/*
 * Static setters that fill three fields of a MyMedicareRecordsActivity: a view model factory,
 * shared preferences and a BlueButtonConsentInteractor. Each method writes exactly one field, and
 * none checks for null, so the activity holds whatever the caller passed. The calls do not depend
 * on each other, so their order does not matter.
 */
package edu.ralritor.mobile.ui.bluebutton;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonConsentInteractor;

public abstract class MyMedicareRecordsActivityMembersInjector {
  public static void injectPatientInfoModelFactory(MyMedicareRecordsActivity instance,
      ViewModelProvider.Factory patientInfoModelFactory) {
    instance.patientInfoModelFactory = patientInfoModelFactory;
  }

  public static void injectPreference(MyMedicareRecordsActivity instance,
      SharedPreferences preference) {
    instance.preference = preference;
  }

  /**
   * The interactor is stored under the field name shareMedicareRecordsUsingWorker, which matches
   * the parameter name.
   */
  public static void injectShareMedicareRecordsUsingWorker(MyMedicareRecordsActivity instance,
      BlueButtonConsentInteractor shareMedicareRecordsUsingWorker) {
    instance.shareMedicareRecordsUsingWorker = shareMedicareRecordsUsingWorker;
  }
}
