/*
 * Stores an InsuranceListAdapter, passed in as viewModel, in the activity's insuranceListAdapter
 * field.
 */
package edu.ralritor.mobile.ui.insurance;

public abstract class InsuranceDetailsActivityMembersInjector {
  public InsuranceDetailsActivityMembersInjector() {
  }

  public static void injectViewModel(InsuranceDetailsActivity instance,
      InsuranceListAdapter viewModel) {
    instance.insuranceListAdapter = viewModel;
  }
}
