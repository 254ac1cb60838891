/*
 * Lists condition names in a RecyclerView but shows at most maxItems rows, four by default.
 * setMaxItems lets callers expand or collapse the list. Both setters redraw every row.
 */
package edu.ralritor.mobile.ui.carefinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.databinding.SymptomsDetailsListItemBinding

class ConditionsTreatedAdapter : RecyclerView.Adapter<ConditionsTreatedAdapter.ConditionsTreatedViewHolder>() {

  private var items: List<String> = ArrayList()
  private var maxItems = 4

  /**
   * Returns the smaller of maxItems and the list size. For example, 10 items with maxItems 4 give
   * 4 rows, and 2 items give 2 rows.
   */
  override fun getItemCount(): Int {
    return if (maxItems > items.size) {
      items.size
    } else {
      maxItems
    }
  }

  fun getMaxItems(): Int = maxItems

  fun setMaxItems(value: Int) {
    maxItems = value
    notifyDataSetChanged()
  }

  fun setItems(value: List<String>) {
    this.items = value
    notifyDataSetChanged()
  }

  override fun onBindViewHolder(holder: ConditionsTreatedViewHolder, position: Int) {
    // position stays below getItemCount, which is never more than items.size, so the index is
    // always in range.
    holder.bind(items[position])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConditionsTreatedViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    val binding = SymptomsDetailsListItemBinding.inflate(inflater, parent, false)
    return ConditionsTreatedViewHolder(binding)
  }

  inner class ConditionsTreatedViewHolder(private val binding: SymptomsDetailsListItemBinding)
    : RecyclerView.ViewHolder(binding.root) {
    fun bind(conditionsTreated: String) {
      binding.title.text = conditionsTreated
    }
  }
}
