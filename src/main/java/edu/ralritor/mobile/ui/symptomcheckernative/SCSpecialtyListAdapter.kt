/*
 * Backs a list view of specialties with a searchable subset. filterItems rebuilds filteredItems
 * from the full items copy, and getCount, getItem and getView all read only filteredItems.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import edu.ralritor.mobile.R
import java.util.Locale

class SCSpecialtyListAdapter(mContext: Context, speciality: List<SCSpecialtyListModel>) : BaseAdapter() {

    var context: Context
    var items: ArrayList<SCSpecialtyListModel> = arrayListOf<SCSpecialtyListModel>()
    /**
     * Starts as the caller's own list object, so filtering also changes that list; items keeps a
     * separate copy that serves as the filter source.
     */
    var filteredItems: ArrayList<SCSpecialtyListModel> = arrayListOf<SCSpecialtyListModel>()

    init {
        this.context = mContext
        this.filteredItems = speciality as ArrayList<SCSpecialtyListModel>
        this.items.addAll(speciality)
    }

    /**
     * Does a case-insensitive substring match in the default locale, and an empty query restores
     * every item. For example, "card" keeps "Cardiology". Returns the number of matches.
     */
    fun filterItems(charText: String): Int {
        val text = charText.lowercase(Locale.getDefault())
        filteredItems.clear()
        if (charText.isEmpty()) {
            filteredItems.addAll(this.items)
        } else {
            for (item in this.items) {
                if (item.SpecialtyName.lowercase(Locale.getDefault()).contains(text)) {
                    filteredItems.add(item)
                }
            }
        }
        notifyDataSetChanged()
        return filteredItems.size
    }

    override fun getItem(position: Int): SCSpecialtyListModel {
        return filteredItems.get(position)
    }

    override fun getCount(): Int {
        return filteredItems.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val myview: View
        // A null convertView means there is no recycled row, so a new row is inflated and its
        // TextView is cached in the tag.
        if (convertView == null) {
            holder = ViewHolder()
            val view: View = View.inflate(context, R.layout.item_single_text_view_list, null)
            val tv: TextView = view.findViewById<TextView>(R.id.textView_list_item_name)!!
            view!!.setTag(holder)
            myview = view
            holder.name = tv
        } else {
            holder = convertView.tag as ViewHolder
            myview = convertView
        }
        holder.name.text = filteredItems.get(position).SpecialtyName

        return myview
    }

    inner class ViewHolder {
        lateinit var name: TextView

    }

}
