/*
 * Sets an ERWaitTimesActivity's mileageModelFactory field to the given ViewModelProvider.Factory;
 * it only assigns, so a second call replaces the earlier factory.
 */
package edu.ralritor.mobile.ui.waittimes;

import androidx.lifecycle.ViewModelProvider;

public abstract class ERWaitTimesActivityInjector {

  // Injects the model factory into ERWaitTimesActivity.
  public static void injectViewModelFactory(ERWaitTimesActivity activity,
                                            ViewModelProvider.Factory mileageModelFactory) {
    activity.mileageModelFactory = mileageModelFactory;
  }
}
