/*
 * Static helpers that set five HomeActivity fields by direct assignment: the dispatching Android
 * injector, the menu repository, the view-model factory (stored as appUpdateModelFactory), the
 * drawer menu item list and shared preferences. Each method only stores its argument, so calls can
 * run in any order and a repeated call overwrites the earlier value.
 */
package edu.ralritor.mobile.ui.home;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

import edu.ralritor.mobile.data.repository.AppMenuRepository;

import java.util.List;

public abstract class HomeActivityInjector {

    public static void injectAndroidInjector(HomeActivity instance, DispatchingAndroidInjector androidInjector) {
        instance.androidInjector = androidInjector;
    }

    public static void injectMenuRepository(HomeActivity instance, AppMenuRepository appMenuRepository) {
        instance.appRepository = appMenuRepository;
    }

    public static void injectViewModelFactory(HomeActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.appUpdateModelFactory = viewModelFactory;
    }

    public static void injectMenuItems(HomeActivity instance, List menuItems) {
        instance.drawerMenuItems = menuItems;
    }

    public static void injectPreferences(HomeActivity instance, SharedPreferences sharedPreferences) {
        instance.preferences = sharedPreferences;
    }
}
