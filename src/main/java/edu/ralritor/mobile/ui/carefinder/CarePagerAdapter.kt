/*
 * Supplies the four care-finder tabs to a view pager, mapping positions 0 to 3 to a fragment and a
 * localized title.
 */
package edu.ralritor.mobile.ui.carefinder

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import edu.ralritor.mobile.R

// Behavior 1: only the current fragment is resumed
class CarePagerAdapter(context: Context, fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val context: Context = context
    /**
     * Holds one fragment per position, so repeated getItem calls for the same tab return the same
     * instance instead of creating a new one.
     */
    private val fragmentCache = HashMap<Int, Fragment>()
    private var fragmentManager: FragmentManager = fragmentManager

    override fun getCount(): Int = 4

    override fun getItem(position: Int): Fragment {
        // Positions outside 0..3 get a new CareFinderFragment that is not cached.
        return when (position) {
            0 -> fragmentCache.getOrPut(position) { CareFinderFragment.create() }
            1 -> fragmentCache.getOrPut(position) { ServicesFragment.newInstance() }
            2 -> fragmentCache.getOrPut(position) { CompareCareOptionsFragment.create() }
            3 -> fragmentCache.getOrPut(position) { ConditionsTreatedFragment.newInstance() }
            else -> CareFinderFragment.create()
        }
    }

    /**
     * Titles come from string resources through the stored context, in the same position order as
     * getItem.
     */
    override fun getPageTitle(position: Int): CharSequence = when (position) {
        0 -> context.getString(R.string.care_finder)
        1 -> context.getString(R.string.services)
        2 -> context.getString(R.string.compare_options)
        3 -> context.getString(R.string.conditions_treated)
        else -> "null"
    }
}
