/*
 * Turns each CTAMenuItem into a button row in a RecyclerView and forwards taps to an
 * ItemClickListener. Rows are inflated from activity_cta_list_item. Binding sets the button text
 * to the item's label and attaches a click handler for that position's item.
 */
package edu.ralritor.mobile.ui.transportation

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.ui.transportation.CTAMenu.CTAMenuItem

class CTAMenuAdapter(private var menuList: List<CTAMenuItem>,
                     private var itemClickListener: ItemClickListener) :
    RecyclerView.Adapter<CTAMenuAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_cta_list_item, parent, false)
        val viewHolder = ViewHolder(view)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return menuList.size
    }

    override fun onBindViewHolder(holder: CTAMenuAdapter.ViewHolder, position: Int) {
        val currentItem = menuList[position]
        holder.menuItem.text = currentItem.label
        // The lambda captures the item bound now. A recycled row gets a new listener on every
        // bind, so a tap reports the item currently shown.
        holder.menuItem.setOnClickListener {
            itemClickListener.onItemClick(currentItem)
        }
    }

    interface ItemClickListener {
        fun onItemClick(menuItem: CTAMenuItem)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * The !! throws if the row layout has no button_cta_menu_item view.
         */
        var menuItem: Button = itemView.findViewById<Button>(R.id.button_cta_menu_item)!!
    }
}
