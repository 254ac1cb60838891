/*
 * Backs a list of specialities that can be narrowed by text. allSpecialities keeps the full set.
 * filteredSpecialities is what getCount, getItem and getView read, and filter refills it and calls
 * notifyDataSetChanged.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import edu.ralritor.mobile.R
import java.util.Locale

class SpecialityListAdapter (mContext: Context, speciality: List<SpecialityModel>)
    : BaseAdapter() {
    override fun getItem(position: Int) = filteredSpecialities[position]

    private var context = mContext
    private var allSpecialities = ArrayList<SpecialityModel>()
    private var filteredSpecialities = ArrayList<SpecialityModel>()

    init {
        this.filteredSpecialities = speciality as ArrayList<SpecialityModel>
        this.allSpecialities.addAll(speciality)
    }

    /**
     * Matching ignores case in the default locale and looks for a substring. For example, "card"
     * matches "Cardiology", and entries with a null name never match. An empty string restores the
     * full list. The return value is the number of matches.
     */
    fun filter(charText: String): Int {
        val localCharText = charText.lowercase(Locale.getDefault())
        filteredSpecialities.clear()
        if (charText.isEmpty()) {
            filteredSpecialities.addAll(allSpecialities)
        } else {
            for (speciality in allSpecialities) {
                if (speciality.specialtyName?.lowercase(Locale.getDefault())?.contains(localCharText) == true ) {
                    filteredSpecialities.add(speciality)
                }
            }
        }
        notifyDataSetChanged()
        return filteredSpecialities.size

    }

    override fun getCount() = filteredSpecialities.size
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(i: Int, convertView: View?, parent: ViewGroup): View? {
        val viewHolder: ViewHolder
        val view: View?
        if (convertView == null) {
            viewHolder = ViewHolder()
            view = View.inflate(context, R.layout.item_single_text_view_list, null)
            viewHolder.name= view.findViewById(R.id.textView_list_item_name)!!
            view.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
            view = convertView
        }

        viewHolder.name.text = filteredSpecialities[i].specialtyName

        return view
    }


    class ViewHolder {
        lateinit var name: TextView
    }
}
