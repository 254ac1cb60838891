/*
 * Hosts the care-finder services screen. Once the layout is inflated, it places a
 * CareFinderServicesFragment into its own container through the host activity and, when analytics
 * allow it, records a page view.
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

class ServicesFragment : BaseFragment() {

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    companion object {
        fun newInstance(): ServicesFragment {
            return ServicesFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_services, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as CareFinderLandingActivity).addFragment(
            CareFinderServicesFragment.newInstance(), null, "services", R.id.fragment_container_services_main,
            childFragmentManager
        )

        val config = RushApplication
        if (config.isAnalyticsEnabled) {
            // The page name is left blank when page tracking is disabled, and a blank name sends
            // nothing, so an event is tracked only when analytics are on and page tracking is not
            // off.
            var analyticsPage = if (!config.defaultConfig.isPageTrackingDisabled) "g_appointments_care_finder_services" else ""
            if (analyticsPage.isNotEmpty()) {
                Freshpaint.with(config.appContext).track(analyticsPage)
            }
        }

    }
}
