/*
 * Shows care options as a RecyclerView list. Each row displays the headline and a more-details
 * icon. Tapping a row hands that option to the onServicesSelected callback from the owner.
 * setItems swaps the whole list and redraws every row.
 */
package edu.ralritor.mobile.ui.carefinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.databinding.SymptomsDetailsListItemBinding

class ServicesListAdapter(
  val onServicesSelected: (ServicesModel.CareOptions) -> Unit
) : RecyclerView.Adapter<ServicesListAdapter.CareOptionViewHolder>() {

  private var items: List<ServicesModel.CareOptions> = mutableListOf()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CareOptionViewHolder {
    val binding = SymptomsDetailsListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return CareOptionViewHolder(binding)
  }

  override fun getItemCount(): Int = items.size

  override fun onBindViewHolder(holder: CareOptionViewHolder, position: Int) {
    holder.bind(items[position])
  }

  /**
   * Keeps the given list reference rather than copying it; notifyDataSetChanged rebinds all rows,
   * since no diffing is done.
   */
  fun setItems(value: List<ServicesModel.CareOptions>) {
    items = value
    notifyDataSetChanged()
  }

  inner class CareOptionViewHolder(private val binding: SymptomsDetailsListItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(services: ServicesModel.CareOptions) {
      with(binding) {
        title.text = services.headline
        layout.setOnClickListener {
          onServicesSelected(services)
        }


        // Set on every bind, so a recycled row always shows the icon.
        iconMoreDetails.visibility = View.VISIBLE
      }
    }
  }
}
