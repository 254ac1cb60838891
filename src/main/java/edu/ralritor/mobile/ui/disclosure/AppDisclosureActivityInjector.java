/*
 * Static helper that stores shared preferences in an AppDisclosureActivity's preference field by
 * direct assignment.
 */
package edu.ralritor.mobile.ui.disclosure;

import android.content.SharedPreferences;

public abstract class AppDisclosureActivityInjector {

    public static void injectPreferences(AppDisclosureActivity instance, SharedPreferences sharedPreferences) {
        instance.preference = sharedPreferences;
    }
}
