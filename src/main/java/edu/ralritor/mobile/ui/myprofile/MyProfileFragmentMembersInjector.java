/*
 * Static setters that write four dependencies straight into a MyProfileFragment's fields: a view
 * model factory, a menu item list, a MyProfileMenuListAdapter and SharedPreferences. Each setter
 * stands alone, so callers may apply them in any order.
 */
package edu.ralritor.mobile.ui.myprofile;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import java.util.List;

public abstract class MyProfileFragmentMembersInjector {
  public MyProfileFragmentMembersInjector() {
  }

  public static void injectViewModelFactory(MyProfileFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * The menu items arrive as a raw List, so their element type is not checked here.
   */
  public static void injectMyProfileMenuItems(MyProfileFragment instance,
      List myProfileMenuItems) {
    instance.myProfileMenuItems = myProfileMenuItems;
  }

  public static void injectMyProfileAdapter(MyProfileFragment instance,
      MyProfileMenuListAdapter myProfileAdapter) {
    instance.myProfileAdapter = myProfileAdapter;
  }

  public static void injectPreferences(MyProfileFragment instance,
      SharedPreferences preferences) {
    instance.preference = preferences;
  }
}
