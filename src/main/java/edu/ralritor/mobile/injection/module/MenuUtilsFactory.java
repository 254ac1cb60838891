/*
 * Supplies MenuUtils from MenuUtilsModule.provideMenuUtils, which takes an AppCompatActivity and
 * SharedPreferences. Java evaluates arguments left to right, so on each get() call the activity is
 * pulled from its provider first and then the preferences. Nothing is cached between calls.
 */
package edu.ralritor.mobile.injection.module;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.ui.home.MenuUtils;
import javax.inject.Provider;

public final class MenuUtilsFactory implements Factory<MenuUtils> {
    public final MenuUtilsModule module;
    public final Provider<AppCompatActivity> activityProvider;
    public final Provider<SharedPreferences> preferencesProvider;

    public MenuUtilsFactory(MenuUtilsModule module, Provider<AppCompatActivity> activityProvider, Provider<SharedPreferences> preferencesProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public static MenuUtilsFactory create(MenuUtilsModule module, Provider<AppCompatActivity> activityProvider, Provider<SharedPreferences> preferencesProvider) {
        return new MenuUtilsFactory(module, activityProvider,  preferencesProvider);
    }

    /**
     * Static counterpart of get() for direct use. checkNotNullFromProvides throws a
     * NullPointerException when provideMenuUtils returns null, so consumers never receive a null
     * MenuUtils.
     */
    public static MenuUtils provideHomePresenter(MenuUtilsModule module, AppCompatActivity activity, SharedPreferences preferences) {
        return Preconditions.checkNotNullFromProvides(module.provideMenuUtils(activity, preferences));
    }

    @Override
    public MenuUtils get() {
        return provideHomePresenter(module, activityProvider.get(), preferencesProvider.get());
    }

}
