/*
 * Adapts a fixed list of CMSMenuITem entries to menu rows, filling each row's icon, title and
 * description text views from the item at that position. A view is inflated from
 * item_my_medicare_records only when none is recycled. No ViewHolder is kept, so the three views
 * are looked up again on every getView call.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import edu.ralritor.mobile.R

class MedicareMenuAdapter(private val context: Context, private val cmsMenuItemList: ArrayList<CMSMenuITem>) : BaseAdapter() {

    override fun getCount(): Int {
        return cmsMenuItemList.size
    }

    override fun getItem(i: Int): Any {
        return cmsMenuItemList[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {

        var viewProvider = view
        if (viewProvider == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            viewProvider = inflater.inflate(R.layout.item_my_medicare_records, viewGroup, false)
        }

        val labelIcon = viewProvider!!.findViewById<View>(R.id.icon_medicare_item) as TextView
        val labelTitle = viewProvider.findViewById<View>(R.id.label_medicare_item) as TextView
        val labelDescription = viewProvider.findViewById<View>(R.id.label_description_medicare_menu) as TextView

        labelTitle.text = cmsMenuItemList[i].title
        labelDescription.text = cmsMenuItemList[i].description
        // The icon is a string set as text, so it is drawn as characters rather than as an image
        // resource.
        labelIcon.text = cmsMenuItemList[i].icon


        return viewProvider
    }
}
