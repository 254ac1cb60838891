/*
 * Supplies the three tabs of a doctor's detail pager: overview, locations and contacts, and
 * insurance. getItem builds a new fragment for a position from the held doctor, and it also passes
 * the schedule for the overview. getPageTitle returns the matching string resource. getCount,
 * getItem and getPageTitle must stay in step whenever a tab is added or reordered.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import edu.ralritor.mobile.R

class DoctorPagerAdapter constructor(
        private val context: Context,
        private val doctor: DoctorModel,
        private val schedule: ScheduleModel?,
        fm: FragmentManager)
    : FragmentPagerAdapter(fm, 1) {

    override fun getCount(): Int {
        return 3
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            // Only the overview tab receives the schedule; it may be null and is passed on as it
            // is.
            0 -> DoctorOverviewFragment.newInstance(doctor, schedule)
            // Every position other than 0 and 1 falls to the insurance fragment.
            1 -> DoctorLocationsFragment.newInstance(doctor)
            else -> InsuranceDetailsFragment.newInstance(doctor)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        var title: String? = "null"
        when (position) {
            0 -> title = context.getString(R.string.overview)
            1 -> title = context.getString(R.string.locationAndContacts)
            2 -> title = context.getString(R.string.insurance)
        }
        return title
    }
}
