/*
 * Supplies the doctor-search pages and their titles to a ViewPager, creating each page fragment
 * once and reusing it from a cache. The page count depends on the signed-in user's
 * useWebViewForDoctorSearch flag, and positions are matched against the top-level
 * favoriteDoctorsTabId and careTeamTabId values.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication

class SearchDoctorPagerAdapter(private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var fragmentManager = fm

    private val fragmentCache = HashMap<Int, Fragment>()

    /**
     * With the flag set there are two pages, 0 and 1, so position careTeamTabId (2) is never
     * requested; when there is no user, the count is 3.
     */
    override fun getCount(): Int {
        RushApplication.instance?.user?.let {
            if (it.useWebViewForDoctorSearch) {
                return 2
            }
        }
        return 3
    }

    override fun getItem(position: Int): Fragment {
        // Position 0 is the search tab and careTeamTabId gives the schedule page; any other
        // position, such as 1, gives the results page cached under favoriteDoctorsTabId.
        return if (position == 0) {
            if (fragmentCache[0] != null)
                fragmentCache[0]!!
            else {
                fragmentCache[0] = SearchDoctorFragment.newInstance()
                fragmentCache[0]!!
            }
        }
        else if (position == careTeamTabId)
        {
            if (fragmentCache[careTeamTabId] != null)
                fragmentCache[careTeamTabId]!!
            else {
                fragmentCache[careTeamTabId] = DoctorScheduleFragment.newInstance(fromSearchTab = false, doctors = arrayListOf(), searchParamModel = DoctorSearchParamModel(null, null, null, null, null, 0, null), currentFlow = "")
                fragmentCache[careTeamTabId]!!
            }
        }
        else {
            if (fragmentCache[favoriteDoctorsTabId] != null)
                fragmentCache[favoriteDoctorsTabId]!!
            else {
                fragmentCache[favoriteDoctorsTabId] = SearchDoctorResultsFragment.newInstance(fromSearchDoctorTab = false,
                        doctors = arrayListOf<ProviderModel>(),
                        searchParamModel = ProviderSearchParamModel(null,
                                null, null, null, null, null), totalRecords = 0)
                fragmentCache[favoriteDoctorsTabId]!!
            }
        }
    }

    /**
     * Positions that match no tab id get the literal text "null".
     */
    override fun getPageTitle(position: Int): CharSequence {
        return if (position == 0)
            context.getString(R.string.search_doctor_tab)
        else if (position == careTeamTabId)
            context.getString(R.string.care_team_tab)
        else if (position == favoriteDoctorsTabId)
            context.getString(R.string.favorite_doctors_tab)
        else
            "null"
    }
}
