package edu.ralritor.mobile.ui.foodoptions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Constructor for FoodOptionsPagerAdapter
 * @param inBuildingCategories: Categories for the InBuilding Fragment
 * @param inAreaCategories: Categories for the InArea Fragment
 */
class FoodOptionsPagerAdapter(
    private val inBuildingCategories: FoodOptionsCategories,
    private val inAreaCategories: FoodOptionsCategories,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(
    fragmentManager,
    lifecycle
) {
    // Retrieve the fragment if the targeted fragment is already created
    private val fragmentCache = HashMap<Int, Fragment>()

    /**
     * Creates or retrieves a Fragment based on the specified category position.
     * @param position: Position of the category (0 = BuildingFood, 1 = AreaFood)
     * @return Fragment
     */
    override fun createFragment(position: Int): Fragment {
        // Position 0 is the in-building page; any other position maps to the in-area page, cached
        // under key 1.
        val id = 0
        return if (position == id) {
            fragmentCache.getOrPut(id) { BuildingFoodOptionsFragment.newInstance(inBuildingCategories) };
        } else {
            fragmentCache.getOrPut(id + 1) { AreaFoodOptionsFragment.newInstance(inAreaCategories) };
        }
    }

    /**
     * Fixed at two pages, so ViewPager2 only asks createFragment for positions 0 and 1.
     */
    override fun getItemCount() = 2
}
