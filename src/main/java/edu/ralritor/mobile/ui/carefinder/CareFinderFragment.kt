/*
 * Shows the care finder screen by inflating its layout and, once the view exists, having the host
 * activity add the need-help child fragment into the main container through this fragment's child
 * fragment manager, then logging a screen-view event. The host must be CareFinderLandingActivity,
 * or the cast in onViewCreated throws.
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

class CareFinderFragment : BaseFragment() {

    companion object {
        fun create(): CareFinderFragment {
            return CareFinderFragment()
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, the order dagger-android expects, so injected
        // members are already set when the fragment is restored.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_care_finder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as CareFinderLandingActivity).addFragment(CareFinderNeedHelpFragment.newInstance(), null, "care_finder", R.id.fragment_container_main, childFragmentManager)

        // Report the screen view unless event tracking is switched off
        val application = RushApplication
        if (application.isAnalyticsEnabled) {
            val eventName = if (!application.defaultConfig.isEventTrackingDisabled) "g_appointments_care_finder_cf" else ""
            if (eventName.isNotEmpty()) Freshpaint.with(application.appContext).track(eventName)
        }
    }
}
