/*
 * Static setters that fill in a LoginActivity's dependencies one at a time: preferences, a
 * MasterKeyCipher, a ViewModelProvider.Factory and a sessions list. Each setter writes straight to
 * a field, except sessions, which goes through setUnusedItems.
 */
package edu.ralritor.mobile.ui.login;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import edu.ralritor.mobile.data.encryption.MasterKeyCipher;

import java.util.List;

public abstract class LoginActivityMembersInjector {
  public LoginActivityMembersInjector() {
  }

  public static void injectPreferences(LoginActivity instance, SharedPreferences preferences) {
    instance.preference = preferences;
  }

  public static void injectEncryptor(LoginActivity instance, MasterKeyCipher encryptor) {
    instance.encryptionServices = encryptor;
  }

  public static void injectViewModelFactory(LoginActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.loginModelFactory = viewModelFactory;
  }

  /**
   * The list is a raw List, so its element type is not checked here.
   */
  public static void injectSessions(LoginActivity instance, List sessions) {
    instance.setUnusedItems(sessions);
  }
}
