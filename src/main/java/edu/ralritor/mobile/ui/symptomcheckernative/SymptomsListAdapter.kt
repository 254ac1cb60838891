/*
 * Shows a list of symptom names and highlights at most one of them. The highlighted row is the
 * index held in selectedPosition2, which setSelectedPosition changes before redrawing the list.
 * getView reuses rows through a ViewHolder kept in each view's tag.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import edu.ralritor.mobile.R
import java.util.ArrayList

class SymptomsListAdapter(mContext: Context, symptoms: ArrayList<String>) : BaseAdapter() {

    private var context = mContext
    private var symptoms = symptoms
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private var selectedPosition2 = -1

    fun setSelectedPosition(position: Int) {
        selectedPosition2 = position
        this.notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return (symptoms).size
    }

    override fun getItem(position: Int): Any {
        return (symptoms)[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val view: View?
        if(convertView == null) {
            holder = ViewHolder()
            view = View.inflate(context, R.layout.item_symptoms_list, null)
            holder.name = view.findViewById<TextView>(R.id.textView_symptom_name)!!
            holder.container = view

            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        // Both branches set colors because a recycled row keeps whatever colors it last had. For
        // example, after setSelectedPosition(2), the row previously highlighted at 0 gets normal
        // colors again when it is rebound.
        if(position == selectedPosition2) {
            holder.name.setTextColor(ContextCompat.getColor(context, R.color.colorSelectedAppointmentTypeName))
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSelectedAppointmentTypeBg))
        } else {
            holder.name.setTextColor(ContextCompat.getColor(context, R.color.colorAppointmentTypeName))
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
        }

        holder.name.text = symptoms[position]

        return view
    }

    class ViewHolder {
        lateinit var name : TextView
        lateinit var container : View
    }
}
