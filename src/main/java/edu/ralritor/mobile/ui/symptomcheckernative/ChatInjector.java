/*
 * Static setters give a ChatActivity a list, shared preferences and a ViewModel factory. Each
 * setter writes one field directly and does not depend on the others.
 */
package edu.ralritor.mobile.ui.symptomcheckernative;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import java.util.List;

public abstract class ChatInjector {

    public static void injectMessages(ChatActivity instance, List provider) {
        // The raw List is stored as given into homeMenuItems. Its element type is not checked.
        instance.homeMenuItems = provider;
    }

    public static void injectPreferences(ChatActivity instance, SharedPreferences provider) {
        instance.preference = provider;
    }

    public static void injectViewModelFactory(ChatActivity instance, ViewModelProvider.Factory provider) {
        instance.viewModelFactory = provider;
    }
}
