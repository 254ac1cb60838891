/*
 * Stores a DispatchingAndroidInjector<Object> in MyProfileActivity's androidInjector field; the
 * parameter is named fragmentInjector.
 */
package edu.ralritor.mobile.ui.myprofile;

public abstract class MyProfileActivityMembersInjector {
  public MyProfileActivityMembersInjector() {
  }

  public static void injectFragmentInjector(MyProfileActivity instance,
      dagger.android.DispatchingAndroidInjector<Object> fragmentInjector) {
    instance.androidInjector = fragmentInjector;
  }
}
