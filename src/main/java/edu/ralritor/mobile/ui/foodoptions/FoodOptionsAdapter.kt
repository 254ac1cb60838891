/*
 * Lists the individual food options of one category as RecyclerView rows, binding each option's
 * icon, title and two description lines. Rows read the list by position on each bind, so changes
 * to it show only after the adapter is notified.
 */
package edu.ralritor.mobile.ui.foodoptions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ItemFoodOptionsDetailBinding
import edu.ralritor.mobile.ui.home.LocationFromRushModel.LocationFromRushInfo

class FoodOptionsAdapter(
    private val context: Context,
    private val foodOptionsList: MutableList<LocationFromRushInfo.FoodOptions>
    ) : RecyclerView.Adapter<FoodOptionsAdapter.FoodOptionViewHolder>() {

    inner class FoodOptionViewHolder(private val binding: ItemFoodOptionsDetailBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(foodOption: LocationFromRushInfo.FoodOptions) {
            // The icon follows the option's category, while the category text view shows the
            // option's title.
            binding.ivFoodOptionsDetailIcon.setImageBitmap(iconFor(foodOption.category))
            binding.tvFoodOptionsDetailCategory.text = foodOption.title
            binding.tvFoodOptionsDetailDesc.text = foodOption.desc
            binding.tvFoodOptionsDetailDesc2.text = foodOption.desc2
        }

        /**
         * A null or unknown category falls to the else branch and gets the edit drawable. Each
         * call decodes a new bitmap from the adapter's context resources.
         */
        private fun iconFor(category: String?): Bitmap {
            val icon: Int = when (category) {
                "Cafes" -> R.drawable.cafes
                "Restaurants" -> R.drawable.restaurants
                "Vending Machine" -> R.drawable.vending_machine
                "Coffee Shops" -> R.drawable.coffee
                "Food Service" -> R.drawable.food_service
                else -> R.drawable.edit
            }

            return BitmapFactory.decodeResource(context.resources, icon)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FoodOptionViewHolder {
        val binding =
            ItemFoodOptionsDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FoodOptionViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return foodOptionsList.size
    }

    override fun onBindViewHolder(holder: FoodOptionViewHolder, position: Int) {
        holder.bind(foodOptionsList[position])
    }
}
