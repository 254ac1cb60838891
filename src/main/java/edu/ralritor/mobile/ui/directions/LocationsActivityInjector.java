/*
 * Static helpers that set fields on a LocationsActivity directly: the view-model factory lands in
 * mileageModelFactory and the list adapter in hospitalListAdapter.
 */
package edu.ralritor.mobile.ui.directions;

import androidx.lifecycle.ViewModelProvider;

public abstract class LocationsActivityInjector {

    public static void injectViewModelFactory(LocationsActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.mileageModelFactory = viewModelFactory;
    }

    public static void injectPresenter(LocationsActivity instance, DirectionsListAdapter directionsListAdapter) {
        instance.hospitalListAdapter = directionsListAdapter;
    }
}
