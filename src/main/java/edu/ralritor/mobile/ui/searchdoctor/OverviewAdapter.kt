/*
 * Binds a list of DoctorDetailsOverviewModel rows to a shared item layout that has an icon, a
 * label and a detail text view. onCreateViewHolder inflates the layout, and the view holder looks
 * up the three views once. onBindViewHolder then copies the row at the given position into them.
 * The list is held by reference and read on each bind, so the row count follows items.size.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R

/**
 * An [RecyclerView.Adapter] subclass.
 */
class OverviewAdapter(private val items: ArrayList<DoctorDetailsOverviewModel>) :
        RecyclerView.Adapter<OverviewAdapter.OverviewViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OverviewViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while the parent
        // still supplies the layout params.
        val listItem = layoutInflater.inflate(R.layout.item_doc_details_overview_and_insurance_list,
                parent, false)
        return OverviewViewHolder(listItem)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OverviewViewHolder, position: Int) {
        bind(holder, position)
    }

    /**
     * The icon is plain text shown in a TextView, so it is set the same way as the label and the
     * description.
     */
    private fun bind(holder: OverviewViewHolder, position: Int) {
        val item = items[position]
        holder.iconView.text = item.icon
        holder.labelView.text = item.label
        holder.detailsView.text = item.description
    }

    /**
     * Finds the three views once per inflated row, so that rebinding a recycled row only sets
     * text.
     */
    class OverviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: TextView = itemView.findViewById(R.id.textView_doc_details_overview_item_icon)!!
        val labelView: TextView = itemView.findViewById(R.id.textView_doc_details_overview_item_label)!!
        val detailsView: TextView = itemView.findViewById(R.id.textView_doc_details_overview_item_details)!!
    }
}
