/*
 * A container screen that puts ConditionsTreatedListFragment into its own layout through the host
 * activity's addFragment, then records a screen view for analytics. Injection runs before
 * super.onAttach.
 */
package edu.ralritor.mobile.ui.carefinder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dagger.android.support.AndroidSupportInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.ui.base.BaseFragment
import io.freshpaint.android.Freshpaint

class ConditionsTreatedFragment : BaseFragment() {

  override fun onAttach(context: Context) {
    // Injected before super.onAttach, so the dependencies are ready before the base class
    // attaches.
    AndroidSupportInjection.inject(this)
    super.onAttach(context)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_conditions_treated, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The cast throws if this fragment is hosted by any activity other than
    // CareFinderLandingActivity.
    val act = activity as CareFinderLandingActivity
    // Using childFragmentManager nests the list inside this fragment's lifecycle under the tag
    // "conditions_treated".
    act.addFragment(ConditionsTreatedListFragment.newInstance(), null, "conditions_treated",
        R.id.fragment_container_conditions_treated, childFragmentManager)
    if (RushApplication.isAnalyticsEnabled) {
      // Debug builds get an empty name, which skips tracking. Only non-debug builds with analytics
      // enabled send the event.
      val screenName = if (!RushApplication.appConfig.isDebug) {
        "g_appointments_care_finder_conditons_treated"
      } else {
        ""
      }

      if (screenName.isNotEmpty()) {
        Freshpaint.with(RushApplication.appContext).track(screenName)
      }
    }
  }

  companion object {
    fun newInstance(): ConditionsTreatedFragment = ConditionsTreatedFragment()
  }
}
