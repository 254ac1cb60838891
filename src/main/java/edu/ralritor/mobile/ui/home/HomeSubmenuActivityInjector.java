package edu.ralritor.mobile.ui.home;

import android.content.SharedPreferences;

import androidx.lifecycle.a1;

import edu.ralritor.mobile.data.repository.AppMenuRepository;

/**
 * Setters for HomeSubmenuActivity. Two take the same factory type but fill different fields, so
 * the compiler will not catch a mix-up between them.
 */
public abstract class HomeSubmenuActivityInjector {

    /**
     * Fills viewModelFactoryFa.
     */
    public static void injectViewModelFactory(HomeSubmenuActivity instance, a1.c viewModelFactory) {
        instance.viewModelFactoryFa = viewModelFactory;
    }

    public static void injectMenuRepository(HomeSubmenuActivity instance, AppMenuRepository appMenuRepository) {
        instance.appRepository = appMenuRepository;
    }

    /**
     * The click handler is stored in menuUtils.
     */
    public static void injectNavigator(HomeSubmenuActivity instance, HomeMenuClickHandler homeMenuClickHandler) {
        instance.menuUtils = homeMenuClickHandler;
    }

    public static void injectMenuAdapter(HomeSubmenuActivity instance, HomeMenuAdapter homeMenuAdapter) {
        instance.homeAdapter = homeMenuAdapter;
    }

    /**
     * Fills viewModelFactory, not viewModelFactoryFa.
     */
    public static void injectSubmenuViewModelFactory(HomeSubmenuActivity instance, a1.c viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    /**
     * Preferences go into the sharedPreferences field.
     */
    public static void injectPreferences(HomeSubmenuActivity instance, SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }
}
