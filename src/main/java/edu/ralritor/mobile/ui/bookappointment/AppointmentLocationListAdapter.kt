/*
 * Feeds a ListView with one row per AppointmentModel, showing the department name, a multi-line
 * address and the first open slot's weekday, short date and time. getView recycles rows through a
 * ViewHolder kept in each view's tag, then fills every field from scratch, so a reused row never
 * keeps another location's text.
 */
package edu.ralritor.mobile.ui.bookappointment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import edu.ralritor.mobile.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AppointmentLocationListAdapter(
    private var mContext: Context,
    private var locations: ArrayList<AppointmentModel>
) :
    BaseAdapter() {

    override fun getItem(position: Int): AppointmentModel {
        return locations[position]
    }

    /**
     * Row ids are just positions, so they shift whenever the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return locations.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val locationView: View
        val holder: ViewHolder
        // A row's first use inflates it and caches its TextViews in a holder; later calls reuse
        // both and skip the lookups.
        if (convertView == null) {
            locationView = View.inflate(mContext, R.layout.item_location_list, null)
            holder = ViewHolder()
            holder.bindViews(locationView)
            locationView.tag = holder
        } else {
            locationView = convertView
            holder = convertView.tag as ViewHolder
        }
        holder.hospitalName.text = locations[position].departments.name
        holder.hospitalAddress.text = buildAddress(locations[position])
        holder.arrow.text = mContext.getString(R.string.icon_right_arrow)
        bindScheduleTimes(holder, locations[position])
        return locationView
    }

    /**
     * Uses only the first schedule day and its first slot, so each location needs at least one of
     * each or the indexing throws. A time "14:30:00" parsed as HH:mm:ss shows as "02:30 PM"; the
     * day, parsed as yyyy-MM-dd, shows as a full weekday name and an "MMM dd" date. A null parse
     * result falls back to the current time.
     */
    private fun bindScheduleTimes(holder: ViewHolder, locations: AppointmentModel) {
        val time = locations.scheduleDays[0].slots[0].time
        val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
        val appointmentFormat = SimpleDateFormat("hh:mm a", Locale.US)
        holder.time.text = appointmentFormat.format(timeFormat.parse(time) ?: Date()).toString()
        val day = locations.scheduleDays[0].date
        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val longFormat = SimpleDateFormat("EEEE", Locale.US)
        holder.dayName.text = longFormat.format(dayFormat.parse(day) ?: Date())
        val shortFormat = SimpleDateFormat("MMM dd", Locale.US)
        holder.date.text = shortFormat.format(dayFormat.parse(day) ?: Date())
    }

    /**
     * Puts each street line on its own line, then city, state abbreviation and postal code, so
     * street lines "A" and "B" give "A\nB\nCity, ST Zip".
     */
    private fun buildAddress(model: AppointmentModel): String {
        val addressBuilder = StringBuilder()
        model.departments.address.streetLines.forEach {
            addressBuilder.append(it).append("\n")
        }
        val address = addressBuilder
            .append("${model.departments.address.city}, ")
            .append("${model.departments.address.state.abbreviation} ")
            .append(model.departments.address.postalCode)
            .toString()

        return address
    }

    internal class ViewHolder {
        lateinit var hospitalName: TextView
        lateinit var hospitalAddress: TextView
        lateinit var dayName: TextView
        lateinit var date: TextView
        lateinit var time: TextView
        lateinit var arrow: TextView

        /**
         * Each lookup uses !!, so a layout missing one of these ids fails here, when the row is
         * first inflated.
         */
        fun bindViews(view: View) {
            hospitalName = view.findViewById(R.id.textView_location_list_hospital_name)!!
            hospitalAddress = view.findViewById(R.id.textView_location_list_hospital_address)!!
            dayName = view.findViewById(R.id.textView_location_list_day_name)!!
            date = view.findViewById(R.id.textView_location_list_date)!!
            time = view.findViewById(R.id.textView_location_list_time)!!
            arrow = view.findViewById(R.id.textView_more_right_arrow)!!
        }
    }
}
