/*
 * Feeds a list view with one row per ER department, showing its name, a fixed icon text and a
 * wait-time label. Assigning items replaces the whole list and triggers a redraw, and getView
 * reads the department at the given position from that list.
 */
package edu.ralritor.mobile.ui.waittimes

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import edu.ralritor.mobile.R

class ERDepartmentAdapter(private val context: Context) : BaseAdapter() {

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any? {
        return if (items.isNotEmpty()) items[position] else 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    var items: List<DirectionsERWaitTimesDepartment> = ArrayList()
        set(value) {
            field = value
            // Makes the attached list view query getCount and getView again, so it shows the new
            // list.
            notifyDataSetChanged()
        }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemTitle = items[position].departmentName
        val waitTime = items[position].waitTime
        // Reuses the recycled row when the list supplies one and inflates a new row only when it
        // does not.
        val view: View = convertView ?: View.inflate (context, R.layout.item_er_department_list, null);
        view.findViewById<TextView>(R.id.textView_er_wait_times_list_child_name)!!.text = itemTitle
        view.findViewById<TextView>(R.id.textView11)!!.text = context.getText(R.string.icon_er_wait_times)
        view.findViewById<TextView>(R.id.textView_er_wait_times_list_child)!!.text = context.getString(R.string.wait_times) + " ~"+waitTime

        return view
    }

}
