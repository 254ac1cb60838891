/*
 * Lists visit types by display name in a ListView and highlights at most one row. The caller picks
 * that row with setSelectedPosition, which stores the index and redraws the list; getView then
 * colors each row by comparing its position with that index, where -1 highlights none.
 */
package edu.ralritor.mobile.ui.bookappointment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import edu.ralritor.mobile.R
import edu.ralritor.mobile.ui.searchdoctor.ScheduleModel

class AppointmentTypeListAdapter(
    private var mContext: Context,
    speciality: List<ScheduleModel.ScheduleVisitType>
) : BaseAdapter() {

    /**
     * The list passed in must be an ArrayList at runtime, or this cast throws when the adapter is
     * built.
     */
    private var visitTypes: List<ScheduleModel.ScheduleVisitType> =
        speciality as ArrayList<ScheduleModel.ScheduleVisitType>

    private var selectedPosition = -1

    override fun getItem(position: Int): ScheduleModel.ScheduleVisitType {
        return visitTypes[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return visitTypes.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val appointmentTypeView: View
        val holder: ViewHolder
        if (convertView == null) {
            holder = ViewHolder()
            appointmentTypeView = View.inflate(mContext, R.layout.item_appointment_type_list, null)
            // Only the name view is looked up; the whole row serves as the container whose
            // background marks selection.
            holder.name = appointmentTypeView.findViewById(R.id.textView_list_appointment_type_item_name)!!
            holder.container = appointmentTypeView
            appointmentTypeView.tag = holder
        } else {
            appointmentTypeView = convertView
            holder = convertView.tag as ViewHolder
        }
        // Both branches set text and background colors because a recycled view still carries the
        // colors of the row it last showed.
        if (position == selectedPosition) {
            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.colorSelectedAppointmentTypeName))
            holder.container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorSelectedAppointmentTypeBg))
        } else {
            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.colorAppointmentTypeName))
            holder.container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite))
        }
        holder.name.text = visitTypes[position].displayName
        return appointmentTypeView
    }

    internal class ViewHolder {
        lateinit var name: TextView
        lateinit var container: View
    }

    /**
     * There is no range check: a position outside the list leaves every row unhighlighted.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
