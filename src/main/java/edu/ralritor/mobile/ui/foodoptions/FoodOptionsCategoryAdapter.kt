/*
 * Shows one row per category with its icon, its name and its option count in parentheses, such as
 * "Cafes (3)". Taps are reported to a listener, which receives only the category name and no
 * options.
 */
package edu.ralritor.mobile.ui.foodoptions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.databinding.ItemFoodOptionsBinding

class FoodOptionsCategoryAdapter(
    val categories: MutableList<FoodOptionsCategory>,
    val categoryListener: CategoryClickListener
    ) : RecyclerView.Adapter<FoodOptionsCategoryAdapter.CategoryViewHolder>() {

    inner class CategoryViewHolder(val binding: ItemFoodOptionsBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(category: FoodOptionsCategory) {
            binding.icon.setImageBitmap(category.icon)
            binding.category.text = category.category
            binding.count.text = "(${category.count})"

            // The click listener is set again on every bind, so a recycled row reports the
            // category it currently shows.
            binding.root.setOnClickListener {
                onItemClick(category, it)
            }
        }

        private fun onItemClick(category: FoodOptionsCategory, view: View) {
            categoryListener.onCategoryClick(category.category)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = ItemFoodOptionsBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return CategoryViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(categories[position])
    }

    /**
     * Receives the tapped category's name exactly as stored in FoodOptionsCategory.category.
     */
    interface CategoryClickListener {

        fun onCategoryClick(category: String)

    }

}
