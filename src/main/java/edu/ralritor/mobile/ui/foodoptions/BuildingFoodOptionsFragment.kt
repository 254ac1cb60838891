/*
 * Lists the food categories available inside the building and opens a detail view for a tapped
 * category. The factory stores a FoodOptionsCategories parcel in the arguments, and onCreate
 * splits it into a category list and an option list. onCreateView feeds the category list to a
 * vertically laid-out adapter, and onCategoryClick filters the option list for the detail screen.
 */
package edu.ralritor.mobile.ui.foodoptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import edu.ralritor.mobile.databinding.FragmentInBuildingBinding
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.ui.home.LocationFromRushModel.LocationFromRushInfo.FoodOptions

/**
 * Fragment for displaying building specific food options by category
 */
class BuildingFoodOptionsFragment : BaseFragment(), FoodOptionsCategoryAdapter.CategoryClickListener {
    private lateinit var adapter: FoodOptionsCategoryAdapter
    private lateinit var binding: FragmentInBuildingBinding
    private var categoryList : MutableList<FoodOptionsCategory>? = null
    /**
     * Null when no parcel was read; onCategoryClick then treats it as holding no options.
     */
    private var optionList: List<FoodOptions>? = null

    companion object Factory {
        /**
         * Recreates fragment instance with initial cache values
         *
         * @param categories: Initial data
         * @return BuildingFoodOptionsFragment
         */
        fun newInstance(categories: FoodOptionsCategories) : BuildingFoodOptionsFragment {
            val fragment = BuildingFoodOptionsFragment()
            val bundle = Bundle()
            // Read back under the same key in onCreate, so the two strings must stay identical.
            bundle.putParcelable("InBuildingFoodOptionsCategory", categories)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Component initialization
     */
    private fun setupRecyclerView() {
        // Item spacing in dp
        binding.rvInBuilding.addItemDecoration(
            SpacingItemDecoration(requireContext(), 12)
        )
        // Relies on onCreate having set categoryList, and the !! throws otherwise; this fragment
        // is passed as the click listener, so taps arrive at onCategoryClick.
        adapter = FoodOptionsCategoryAdapter(categoryList!!, this)
        binding.rvInBuilding.layoutManager = LinearLayoutManager(
            requireActivity().applicationContext,
            LinearLayoutManager.VERTICAL,
            false
        )
        binding.rvInBuilding.adapter = adapter
    }

    /**
     * Fragment creation, reads the categories and food options from the arguments
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Each getParcelable call reads the same stored parcel; if arguments exist without
            // that key, the !! throws during creation.
            categoryList = it.getParcelable<FoodOptionsCategories>(
                "InBuildingFoodOptionsCategory")!!.categories
            optionList = it.getParcelable<FoodOptionsCategories>(
                "InBuildingFoodOptionsCategory")!!.foodOptionsList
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
        binding = FragmentInBuildingBinding.inflate(layoutInflater, container, false)
        // Must follow the inflate because setupRecyclerView uses the binding's rvInBuilding view.
        setupRecyclerView()

        return binding.root
    }

    /**
     * Sends category data to expanded view
     *
     * @param category: Name of selected category
     */
    override fun onCategoryClick(category: String) {
        var categoryOptionList = mutableListOf<FoodOptions>()

        // The check guards only the loop, so a null list still launches the detail screen with an
        // empty list.
        if (optionList != null) {
            for (option in optionList!!) {
                // Disabled options are dropped even when their category matches, and matching is
                // exact string equality, so "Cafe" does not match "cafe".
                if (option.enabled && option.category == category) categoryOptionList.add(option)
            }
        }

        // context is null when the fragment is detached, and then nothing is launched.
        context?.let { startActivity(it.createFoodOptionsDetailIntent(category, ArrayList(categoryOptionList))) }
    }
}
