package edu.ralritor.mobile.ui.login;

import android.content.SharedPreferences;

import androidx.lifecycle.a1;

import edu.ralritor.mobile.data.encryption.MasterKeyCipher;

import java.util.List;

/**
 * Static setters that write straight into LoginActivity fields. Each one overwrites any earlier
 * value.
 */
public abstract class LoginActivityMembersInjector {
  public LoginActivityMembersInjector() {
  }

  public static void injectPreferences(LoginActivity instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectEncryptor(LoginActivity instance, MasterKeyCipher encryptor) {
    instance.encryptor = encryptor;
  }

  public static void injectViewModelFactory(LoginActivity instance, a1.c viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * This is a raw List, so the element type is not checked when it is assigned.
   */
  public static void injectSessions(LoginActivity instance, List sessions) {
    instance.sessions = sessions;
  }
}
