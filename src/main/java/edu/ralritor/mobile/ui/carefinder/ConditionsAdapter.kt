/*
 * Shows a list of Conditions in a RecyclerView, with one row per condition that shows its name and
 * a visible details icon. Tapping a row passes that condition to the callback given at
 * construction. The list is replaced as a whole through setConditions, which redraws every row.
 */
package edu.ralritor.mobile.ui.carefinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.SymptomsDetailsListItemBinding
import edu.ralritor.mobile.ui.carefinder.SymptomConditionsModel.Conditions

class ConditionsAdapter(
    private val onConditionSelected: (Conditions) -> Unit,
) : RecyclerView.Adapter<ConditionsAdapter.ConditionViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setConditions is called.
     */
    private var conditions: List<Conditions> = mutableListOf()


    override fun getItemCount(): Int = conditions.size

    override fun onBindViewHolder(holder: ConditionViewHolder, position: Int) {
        holder.bind(conditions[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConditionViewHolder {
        LayoutInflater.from(parent.context).inflate(R.layout.layout_symptoms_details_list_item, parent, false)
        return ConditionViewHolder(
            SymptomsDetailsListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    fun setConditions(value: List<Conditions>){
        conditions = value
        // No diff is computed, so every row is rebound. The given list reference is kept as it is,
        // not copied.
        notifyDataSetChanged()
    }

    inner class ConditionViewHolder(
        private val binding: SymptomsDetailsListItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(condition: Conditions) {
            binding.title.text = condition.name
            // The listener is set again on each bind because holders are recycled across
            // positions; this way a reused row reports the condition it currently shows.
            binding.layout.setOnClickListener { handleClick(condition, it) }
            binding.iconMoreDetails.visibility = View.VISIBLE
        }

        private fun handleClick(condition: Conditions, view: View) {
            onConditionSelected.invoke(condition)
        }
    }
}
