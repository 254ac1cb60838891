/*
 * Static helpers that set six HomeSubmenuActivity fields by direct assignment: two view-model
 * factories, the menu repository, a MenuUtils helper, a HomeAdapter and shared preferences. Each
 * only stores its argument, so call order is free and repeated calls overwrite.
 */
package edu.ralritor.mobile.ui.home;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import edu.ralritor.mobile.data.repository.AppMenuRepository;

public abstract class HomeSubmenuActivityInjector {

    /**
     * Stores into viewModelFactoryFa; the other factory goes to viewModelFactory through
     * injectSubmenuViewModelFactory.
     */
    public static void injectViewModelFactory(HomeSubmenuActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactoryFa = viewModelFactory;
    }

    public static void injectMenuRepository(HomeSubmenuActivity instance, AppMenuRepository appMenuRepository) {
        instance.appRepository = appMenuRepository;
    }

    public static void injectNavigator(HomeSubmenuActivity instance, MenuUtils homeMenuClickHandler) {
        instance.menuUtils = homeMenuClickHandler;
    }

    public static void injectMenuAdapter(HomeSubmenuActivity instance, HomeAdapter homeMenuAdapter) {
        instance.homeAdapter = homeMenuAdapter;
    }

    /**
     * Kept apart from viewModelFactoryFa, so the two factories can differ.
     */
    public static void injectSubmenuViewModelFactory(HomeSubmenuActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectPreferences(HomeSubmenuActivity instance, SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }
}
