/*
 * Static helpers that set an EditFavoriteMenuActivity's adapter and view-model factory fields by
 * plain assignment; each call replaces the earlier value.
 */
package edu.ralritor.mobile.ui.home;

import androidx.lifecycle.ViewModelProvider;

public abstract class EditFavoriteMenuActivityInjector {

    /**
     * Stores the EditFavoriteMenuAdapter in editFavoriteMenuAdapter.
     */
    public static void injectViewModel(EditFavoriteMenuActivity instance, EditFavoriteMenuAdapter homeAdapter) {
        instance.editFavoriteMenuAdapter = homeAdapter;
    }

    /**
     * Fills viewModelFactory, separate from the adapter field set above.
     */
    public static void injectViewModelFactory(EditFavoriteMenuActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
