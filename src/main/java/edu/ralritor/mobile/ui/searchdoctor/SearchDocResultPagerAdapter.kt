/*
 * Supplies two tabs of doctor search results to a ViewPager. Position 0 shows all doctors together
 * with the search parameters, and any other position shows the on-demand doctors. getItem builds
 * each fragment once and keeps it in fragmentCache, so later calls for the same position return
 * the same instance. getPageTitle labels the tabs in the same order.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.remote.model.CareTeamEntity

import java.util.HashMap

class SearchDocResultPagerAdapter(val context: Context, val onDemandDoctors: ArrayList<DoctorModel>,
                          val allDoctors: ArrayList<DoctorModel>, val searchParams: DoctorSearchParamModel,
                          fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {

    /**
     * Keyed by position 0 or 1; an entry lives as long as this adapter does.
     */
    val fragmentCache: HashMap<Int, Fragment> = HashMap()

    override fun getCount(): Int {
        // Fixed at two, which matches the two branches of getItem and the two titled positions.
        return 2
    }

    override fun getItem(position: Int): Fragment {
        if (position == 0) {
            if (fragmentCache[0] != null) {
                return fragmentCache[0]!!
            } else {
                fragmentCache[0] = DoctorSearchResultFragment.newInstance(allDoctors, searchParams)
                return fragmentCache[0]!!
            }
        } else {
            if (fragmentCache[1] != null) {
                return fragmentCache[1]!!
            } else {
                fragmentCache[1] = SearchDocResultFragment.newInstance(onDemandDoctors)
                return fragmentCache[1]!!
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.getString(R.string.doc_all_tab_title)
            1 -> context.getString(R.string.doc_on_demand_tab_title)
            else -> "null"
        }
    }
}
