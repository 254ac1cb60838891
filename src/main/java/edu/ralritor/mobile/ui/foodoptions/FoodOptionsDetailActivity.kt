/*
 * Shows the options handed to it for one category as a vertical list titled with that category's
 * name. onCreate reads the list and the name from the extras written by
 * createFoodOptionsDetailIntent. setupRecyclerView then attaches a linear layout, item spacing and
 * a FoodOptionsAdapter over that list.
 */
package edu.ralritor.mobile.ui.foodoptions

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.databinding.ActivityFoodOptionsDetailBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.ui.home.LocationFromRushModel.LocationFromRushInfo

class FoodOptionsDetailActivity : BaseActivity() {

    lateinit var binding: ActivityFoodOptionsDetailBinding

    private lateinit var foodOptionsList: MutableList<LocationFromRushInfo.FoodOptions>

    private lateinit var adapter: FoodOptionsAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFoodOptionsDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both extras are required, and the !! calls throw if the activity starts without them.
        foodOptionsList = intent.getParcelableArrayListExtra<LocationFromRushInfo.FoodOptions>("foodOptionsDetailList")!!
        val category = intent.getStringExtra("foodOptionsDetailCategory")!!
        setToolbarTitle(category, showBackArrow = true)
        setHomeVisible(false)
        teardownHandler()

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        binding.foodOptionsRecyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        binding.foodOptionsRecyclerView.addItemDecoration(
            SpacingItemDecoration(
                this,
                12,
            )
        )
        // The adapter keeps this same list instance, so it reads foodOptionsList directly when
        // binding rows.
        adapter = FoodOptionsAdapter(this, foodOptionsList)

        binding.foodOptionsRecyclerView.adapter = adapter

    }

}
