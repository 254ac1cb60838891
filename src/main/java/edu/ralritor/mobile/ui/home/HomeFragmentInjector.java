/*
 * Static helpers that set eight HomeFragment fields by direct assignment, covering the view-model
 * factory, shared preferences, several adapters, a MenuUtils menu helper and the home menu item
 * list. Each one only stores its argument, so the order of calls does not matter and a later call
 * overwrites an earlier one.
 */
package edu.ralritor.mobile.ui.home;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentsAdapter;

import java.util.List;

public abstract class HomeFragmentInjector {

    public static void injectViewModelFactory(HomeFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectPreferences(HomeFragment instance, SharedPreferences sharedPreferences) {
        instance.preference = sharedPreferences;
    }

    public static void injectArrivalHandler(HomeFragment instance, PatientAppointmentsAdapter patientAppointmentsAdapter) {
        instance.appointmentCardListener = patientAppointmentsAdapter;
    }

    public static void injectTracker(HomeFragment instance, NewFromRushAdapter newFromRushAdapter) {
        instance.newFromRushAdapter = newFromRushAdapter;
    }

    public static void injectNavigator(HomeFragment instance, MenuUtils homeMenuClickHandler) {
        instance.menuUtils = homeMenuClickHandler;
    }

    /**
     * Raw List, so the element type is not checked here.
     */
    public static void injectMenuItems(HomeFragment instance, List menuItems) {
        instance.homeMenuItems = menuItems;
    }

    public static void injectMenuAdapter(HomeFragment instance, HomeAdapter homeMenuAdapter) {
        instance.homeAdapter = homeMenuAdapter;
    }

    /**
     * The AppointmentAdapter goes into appointmentCardAdapter, separate from the listener field
     * set by injectArrivalHandler.
     */
    public static void injectPresenter(HomeFragment instance, AppointmentAdapter appointmentAdapter) {
        instance.appointmentCardAdapter = appointmentAdapter;
    }
}
