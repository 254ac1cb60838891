/*
 * Shows a vertical list of food categories for the surrounding area and, when one is tapped, opens
 * a detail screen with the matching enabled options. newInstance packs one FoodOptionsCategories
 * parcel into the arguments. onCreate unpacks its category list and option list into fields, and
 * onCreateView builds the list from those fields, so the fragment must be created through
 * newInstance. A separate button hands off to an external map search.
 */
package edu.ralritor.mobile.ui.foodoptions

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import edu.ralritor.mobile.databinding.FragmentInAreaBinding
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.ui.home.LocationFromRushModel.LocationFromRushInfo.FoodOptions

/**
 * Fragment for displaying area specific food options by category
 */
class AreaFoodOptionsFragment : BaseFragment(),
    FoodOptionsCategoryAdapter.CategoryClickListener {
    private lateinit var binding: FragmentInAreaBinding
    private lateinit var adapter: FoodOptionsCategoryAdapter
    private var categoryList : MutableList<FoodOptionsCategory>? = null
    private var optionList: List<FoodOptions>? = null

    companion object Factory {
        /**
         * Recreates fragment instance with initial cache values
         * @param categories: Initial data
         * @return AreaFoodOptionsFragment
         */
        fun newInstance(categories: FoodOptionsCategories) : AreaFoodOptionsFragment {
            val fragment = AreaFoodOptionsFragment()
            val bundle = Bundle()
            // This key must match the one read back in onCreate.
            bundle.putParcelable("InAreaFoodOptionsCategory", categories)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Component initialization
     */
    private fun setupRecyclerView() {
        // Item spacing in dp
        binding.areaRecyclerView.addItemDecoration(
            SpacingItemDecoration(requireContext(), 12)
        )
        // Throws if onCreate found no arguments, because categoryList is still null then; passing
        // this fragment as the listener sends taps to onCategoryClick.
        adapter = FoodOptionsCategoryAdapter(categoryList!!, this)
        binding.areaRecyclerView.layoutManager = LinearLayoutManager(
            requireActivity().applicationContext,
            LinearLayoutManager.VERTICAL,
            false
        )
        binding.areaRecyclerView.adapter = adapter
        binding.moreOptionsButton.setOnClickListener { openMaps(it) }
    }

    private fun openMaps(view: View) {
        // A geo URI at 0,0 with a query asks the map app to search for restaurants instead of
        // showing a fixed point.
        val mapPathURI = Uri.parse("geo:0,0?q=restaurants")
        val mapIntent = Intent(Intent.ACTION_VIEW,mapPathURI)

        // Limits resolution of the intent to that single package, so no app chooser appears.
        mapIntent.setPackage("com.google.android.apps.maps")
        startActivity(mapIntent)
    }

    /**
     * Fragment creation, reads the categories and food options from the arguments
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Both fields come from the same parcel stored under the newInstance key; the !!
            // throws if arguments exist but that key is missing.
            categoryList = it.getParcelable<FoodOptionsCategories>(
                "InAreaFoodOptionsCategory")!!.categories
            optionList = it.getParcelable<FoodOptionsCategories>(
                "InAreaFoodOptionsCategory")!!.foodOptionsList
        }
    }

    /**
     * Inflates the fragment layout
     *
     * @return View: binding root
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentInAreaBinding.inflate(layoutInflater, container, false)
        // Runs after binding is assigned because setupRecyclerView writes to the binding's views
        // and reads the fields set in onCreate.
        setupRecyclerView()

        return binding.root
    }



    /**
     * Sends category data to expanded view
     *
     * @param category: Name of selected category
     */
    override fun onCategoryClick(category: String) {
        // Keeps only options that are enabled and whose category equals the tapped name; for
        // example, with options Cafe/enabled, Cafe/disabled and Grill/enabled, tapping "Cafe"
        // leaves only the first.
        var categoryOptionList = mutableListOf<FoodOptions>()

        if (optionList != null) {
            for (option in optionList!!) {
                if (option.enabled && option.category == category) categoryOptionList.add(option)
            }
        }

        // Skipped when the fragment has no context; otherwise the filtered options go to the
        // detail intent as an ArrayList copy, even if the list is empty.
        context?.let { startActivity(it.createFoodOptionsDetailIntent(category, ArrayList(categoryOptionList))) }
    }
}
