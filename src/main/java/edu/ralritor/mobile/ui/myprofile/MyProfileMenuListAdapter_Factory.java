/*
 * Dagger factory for MyProfileMenuListAdapter. The create method wraps a Context provider, and
 * each get() fetches a Context from it and builds a new adapter through newInstance.
 */
package edu.ralritor.mobile.ui.myprofile;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyProfileMenuListAdapter_Factory implements Factory<MyProfileMenuListAdapter> {
  private final Provider<Context> contextProvider;

  public MyProfileMenuListAdapter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MyProfileMenuListAdapter get() {
    return newInstance(contextProvider.get());
  }

  public static MyProfileMenuListAdapter_Factory create(Provider<Context> contextProvider) {
    return new MyProfileMenuListAdapter_Factory(contextProvider);
  }

  /**
   * Direct construction path for callers that already hold a Context.
   */
  public static MyProfileMenuListAdapter newInstance(Context context) {
    return new MyProfileMenuListAdapter(context);
  }
}
