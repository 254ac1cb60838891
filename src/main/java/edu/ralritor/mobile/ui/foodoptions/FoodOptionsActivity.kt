/*
 * Shows a location's food options in two tabs, one for places inside the building and one for
 * places in the surrounding area. onCreate reads the location from the intent. loadFoodOptions
 * splits the enabled options by the isOutside flag, sorts them by category and builds one
 * FoodOptionsCategory per category with an icon and a count. setupViewPager then hands each side's
 * categories and options to the pager, so loadFoodOptions must run first.
 */
package edu.ralritor.mobile.ui.foodoptions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import com.google.android.material.tabs.TabLayoutMediator
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.FoodOptionsBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.ui.home.LocationFromRushModel.LocationFromRushInfo

class FoodOptionsActivity : BaseActivity() {


    /**
     * Enabled options without the isOutside flag, sorted by category; the area list below holds
     * those with the flag set.
     */
    private var inBuildingOptions: MutableList<LocationFromRushInfo.FoodOptions> = arrayListOf()
    private var areaOptions: MutableList<LocationFromRushInfo.FoodOptions> = arrayListOf()

    /**
     * One entry per distinct category in the matching option list, with its icon and how many
     * options fall in it.
     */
    private var inBuildingCategories: MutableList<FoodOptionsCategory> = arrayListOf()
    private var areaCategories: MutableList<FoodOptionsCategory> = arrayListOf()

    private lateinit var location: LocationFromRushInfo

    lateinit var binding: FoodOptionsBinding

    private lateinit var pagerAdapter: FoodOptionsPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FoodOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setToolbarTitle(getString(R.string.food_options_title), showBackArrow = true)
        teardownHandler()

        // The extra is written under this key by createFoodOptionsIntent, and the !! throws if it
        // is missing. API 33 and later use the typed overload, and older releases use the untyped
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            location = intent.getParcelableExtra<LocationFromRushInfo>(
                "ArgfoodOptionsLocation",
                LocationFromRushInfo::class.java
            )!!
        } else {
            location =
                intent.getParcelableExtra("ArgfoodOptionsLocation")!!
        }
        loadFoodOptions()

        setupViewPager()
    }


    private fun loadFoodOptions() {
        // Get the in-building food options
        val inBuildingOptions = location.foodOptions.filter { it.enabled && !it.isOutside }
        this.inBuildingOptions.addAll(inBuildingOptions)

        // Get the in-area food options
        val areaOptions = location.foodOptions.filter { it.enabled && it.isOutside }
        this.areaOptions.addAll(areaOptions)

        // Sort both option lists by category
        this.areaOptions.sortWith(AreaOptionComparator())
        this.inBuildingOptions.sortWith(InBuildingOptionComparator())

        // Groups the local filtered list rather than the sorted field, and groupBy keeps keys in
        // order of first appearance, so the category list is sorted again below. For example,
        // enabled inside options Cafes, Restaurants, Cafes give Cafes with count 2 and Restaurants
        // with count 1.
        val inBuildingCategories = inBuildingOptions.groupBy { it.category }
        for (category in inBuildingCategories.keys) {
            // Every enabled option needs a non-null category here, because the !! throws on null.
            val icon = iconForCategory(category!!)
            val options = inBuildingCategories[category]!!

            val foodOptionsCategory = FoodOptionsCategory(icon, category, options.size)
            this.inBuildingCategories.add(foodOptionsCategory)
        }
        this.inBuildingCategories.sortWith(InBuildingCategoryComparator())

        val areaCategories = areaOptions.groupBy { it.category }
        for (category in areaCategories.keys) {
            val icon = iconForCategory(category!!)
            val options = areaCategories[category]!!

            val foodOptionsCategory = FoodOptionsCategory(icon, category, options.size)
            this.areaCategories.add(foodOptionsCategory)
        }
        this.areaCategories.sortWith(AreaCategoryComparator())


    }

    /**
     * Maps a known category name to its drawable (Cafes and Coffee Shops both use the cafes
     * drawable) and any other name to the edit drawable, then decodes a new bitmap.
     */
    private fun iconForCategory(category: String): Bitmap {
        val bitmapIcon: Int = when (category) {
            "Cafes" -> R.drawable.cafes
            "Restaurants" -> R.drawable.restaurants
            "Vending Machine" -> R.drawable.vending_machine
            "Coffee Shops" -> R.drawable.cafes
            "Food Service" -> R.drawable.food_service
            else -> R.drawable.edit
        }

        return BitmapFactory.decodeResource(resources, bitmapIcon)
    }


    private fun setupViewPager() {

        // Each tab gets its sorted categories together with all of that side's sorted options.
        val inBuildingDetailedCategories = FoodOptionsCategories(this.inBuildingCategories, this.inBuildingOptions)
        val areaDetailedCategories = FoodOptionsCategories(this.areaCategories, this.areaOptions)

        // Tab labels are taken by page position from this two-entry array, so page 0 is labelled
        // in-building and page 1 in-area.
        val tabNames = arrayOf(getString(R.string.tab_in_building), getString(R.string.tab_in_area))
        pagerAdapter = FoodOptionsPagerAdapter(inBuildingDetailedCategories, areaDetailedCategories, this.supportFragmentManager, this.lifecycle)
        binding.viewPager.adapter = pagerAdapter

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabNames[position]
        }.attach()
    }

    /**
     * All four comparators order by category name only, using compareValues.
     */
    class InBuildingOptionComparator: Comparator<LocationFromRushInfo.FoodOptions> {
        override fun compare(o1: LocationFromRushInfo.FoodOptions, o2: LocationFromRushInfo.FoodOptions): Int {
            return compareValues(o1.category, o2.category)
        }
    }

    class AreaOptionComparator: Comparator<LocationFromRushInfo.FoodOptions> {
        override fun compare(o1: LocationFromRushInfo.FoodOptions, o2: LocationFromRushInfo.FoodOptions): Int {
            return compareValues(o1.category, o2.category)
        }
    }

    class InBuildingCategoryComparator: Comparator<FoodOptionsCategory> {
        override fun compare(o1: FoodOptionsCategory, o2: FoodOptionsCategory): Int {
            return compareValues(o1.category, o2.category)
        }
    }

    class AreaCategoryComparator: Comparator<FoodOptionsCategory> {
        override fun compare(o1: FoodOptionsCategory, o2: FoodOptionsCategory): Int {
            return compareValues(o1.category, o2.category)
        }
    }


}
