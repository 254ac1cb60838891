/*
 * Builds UserInfoViewModel from a BlueButtonLinkInteractor taken from its provider at each get()
 * call. Nothing is cached between calls.
 */
package edu.ralritor.mobile.ui.bluebutton;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonLinkInteractor;

public final class UserInfoViewModelFactory implements Factory<UserInfoViewModel> {
  public final Provider<BlueButtonLinkInteractor> providerProvider;

  public UserInfoViewModelFactory(Provider<BlueButtonLinkInteractor> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public UserInfoViewModel get() {
    return newInstance(providerProvider.get());
  }

  public static UserInfoViewModelFactory create(Provider<BlueButtonLinkInteractor> providerProvider) {
    return new UserInfoViewModelFactory(providerProvider);
  }

  /**
   * Constructs the view model directly from a ready interactor, skipping the provider, and adds no
   * null check.
   */
  public static UserInfoViewModel newInstance(BlueButtonLinkInteractor provider) {
    return new UserInfoViewModel(provider);
  }
}
