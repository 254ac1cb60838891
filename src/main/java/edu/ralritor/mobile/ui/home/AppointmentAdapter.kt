/*
 * Binds a list of patient appointments into card views for a RecyclerView. Each bind reads the
 * first provider-department pair and parses the appointment date and start time. It then fills the
 * card's text fields and decides which action rows show, based on visit type, timing and a match
 * against the locations list. Taps are forwarded to the AppointmentListener with the appointment,
 * its CSN, its department or a matched location. Callers must set context before binding and fill
 * items only with PatientAppointmentsInfo. findCachedView gives back the card last bound at a
 * position while it still shows that position.
 */
package edu.ralritor.mobile.ui.home

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.databinding.ItemAppointmentCardBinding
import edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentModel.Address
import edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentModel.Department
import edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentModel.PatientAppointmentIDsInfo
import edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentModel.PatientAppointmentsInfo
import edu.ralritor.mobile.ui.home.LocationFromRushModel.LocationFromRushInfo
import edu.ralritor.mobile.util.ViewUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AppointmentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks for the card's taps; each is reached through the nullable listener, so taps do
     * nothing until it is set.
     */
    interface AppointmentListener {
        fun onAppointmentSelected(appointment: PatientAppointmentsInfo)
        fun onCsnSelected(csn: String?)
        fun onDepartmentSelected(department: Department?)
        fun onLocationSelected(locationInfo: LocationFromRushInfo)
        fun onDepartmentMapClicked(v : View, department: Department?)
    }


    var listener: AppointmentListener? = null
    /**
     * Assigning a new list triggers a full rebind through notifyDataSetChanged; changing the list
     * in place does not. Every element must be a PatientAppointmentsInfo, or bindAppointment
     * throws ClassCastException.
     */
    var items : List<Any> = mutableListOf<Any>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Read during bind and on the food tap; assigning it does not notify, so cards already bound
     * keep their food row visibility until they are bound again.
     */
    var locations: List<LocationFromRushInfo> =  emptyList()
    /**
     * Must be non-null before any bind, since bind dereferences it with !! to convert dp to
     * pixels.
     */
    var context: Context? = null


    inner class AppointmentViewHolder(val binding: ItemAppointmentCardBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(appointment: PatientAppointmentsInfo, position: Int) {
            // The tag records the position this view now shows; findCachedView compares it so that
            // a recycled view bound elsewhere is not returned for its old position.
            binding.root.tag = position
            viewsByPosition[position] = binding.root

            // first() throws NoSuchElementException when providerDepartments is empty; only the
            // first pair is ever shown.
            val provider = appointment.providerDepartments.first().provider
            val department = appointment.providerDepartments.first().department

            binding.name.text = provider?.name

            val pixelSize: Int
            // Virtual visits hide the address and set the second divider's top margin to 42dp
            // instead of 19dp, which at a density of 2.0 is 84 px instead of 38 px. Both branches
            // set the margin because recycled views move between the two kinds.
            if (isVirtualVisit(appointment)) {
                pixelSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    42f,
                    context!!.resources.displayMetrics
                ).toInt()
                val params = binding.apptDivider2!!.layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = pixelSize
                binding.apptDivider2!!.layoutParams = params

                binding.address.visibility = View.GONE
            } else {
                pixelSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    19f,
                    context!!.resources.displayMetrics
                ).toInt()
                val params = binding.apptDivider2!!.layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = pixelSize
                binding.apptDivider2!!.layoutParams = params

                binding.address.visibility = View.VISIBLE
                binding.address.text = formatAddress(department?.departmentAddress)
            }

            // location
            binding.facility.text = department?.departmentName

            // date
            val format = SimpleDateFormat("yyyy-M-d h:mm a", Locale.US)
            // Shared by the date fields below; it stays null when the combined date and start-time
            // string doesn't fit the pattern.
            var date: Date? = null
            try {
                date = format.parse(appointment.date + " " + appointment.appointmentStartTime)
            } catch (ignored: ParseException) { /* Use null */
            }

            // Cleared first so that a recycled card never keeps the previous appointment's date
            // when parsing fails.
            binding.day.text = ""
            binding.month.text = ""
            binding.time.text = ""
            if (date != null) {
                // The same formatter is reused by switching patterns: "d" gives the day without
                // padding, "MMM" the short US month name and "hh:mm a" a zero-padded 12-hour time.
                // A failing step leaves only its own field blank.
                format.applyPattern("d")
                try {
                    binding.day.text = toOrdinalDay(format.format(date))
                } catch (ignored: Exception) {
                }
                format.applyPattern("MMM")
                try {
                    binding.month.text = format.format(date)
                } catch (ignored: Exception) {
                }
                format.applyPattern("hh:mm a")
                try {
                    binding.time.text = format.format(date)
                } catch (ignored: Exception) {
                }
            }

            // The check-in row and its divider share one rule. The other rows hide for virtual
            // visits or when no food location matches. The ride row shows only for in-person
            // visits that are past or at most a day away.
            binding.tvCheckIn.setVisibility(computeDateVisibility(appointment))
            binding.checkInDivider.setVisibility((computeDateVisibility(appointment)))
            binding.tvDirections.setVisibility(computeVirtualVisibility(appointment))
            binding.apptDivider4!!.setVisibility(computeVirtualVisibility(appointment))
            binding.tvFoodNearby.setVisibility(computeLocationVisibility(appointment))
            binding.apptDividerFn!!.setVisibility(computeLocationVisibility(appointment))
            binding.tvRequestARide.setVisibility(computeHistoryVisibility(appointment))

            // click listeners
            binding.root.setOnClickListener {
                listener?.onAppointmentSelected(appointment)
            }
            binding.tvCheckIn.setOnClickListener {
                listener?.onCsnSelected(findCsn(appointment.contactIds))
            }
            binding.tvDirections.setOnClickListener {
                listener?.onDepartmentSelected(department)
            }
            // Nothing is sent when no location with food options matches the department address.
            binding.tvFoodNearby.setOnClickListener {
                val info = matchLocation(appointment)
                if(info == null)
                    return@setOnClickListener
                listener?.onLocationSelected(info)
            }
            binding.tvRequestARide.setOnClickListener{
                listener?.onDepartmentMapClicked(it, department)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both casts rely on the holder type that onCreateViewHolder returns and on a
        // PatientAppointmentsInfo item.
        bindAppointment(holder as AppointmentViewHolder, position)
    }

    private fun bindAppointment(holder: AppointmentViewHolder, position: Int) {
        holder.bind(items[position] as PatientAppointmentsInfo, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppointmentViewHolder {
        val binding = ItemAppointmentCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AppointmentViewHolder(binding)
    }

    /**
     * Keyed by adapter position; entries are overwritten on rebinding and never removed.
     */
    private val viewsByPosition = mutableMapOf<Int, View>()

    /**
     * Returns null if nothing was bound at the position or if the stored view has since been bound
     * to another position. For example, a view bound at 3 and reused at 10 carries tag 10, so
     * findCachedView(3) gives null.
     */
    fun findCachedView(position: Int): View? {
        val view = if (viewsByPosition.containsKey(position)) viewsByPosition[position] else null
        return if (view?.tag == position) view else null
    }

    /**
     * Parses with a year-month-day pattern. On ParseException the date stays null and is
     * passed as is to ViewUtils.
     */
    private fun computeDateVisibility(info: PatientAppointmentsInfo): Int {
        // Completed appointments never show check-in; otherwise check-in hides only when both
        // ViewUtils checks return true.
        if (info.isCompleted())
            return View.GONE

        val format = SimpleDateFormat("yyyy-M-d h:mm a", Locale.US)
        var date: Date? = null
        try {
            date = format.parse(info.date + " " + info.appointmentStartTime)
        } catch (ignored: ParseException) { /* Use null */
        }

        return if (ViewUtils.instance.isSameDay(date) && ViewUtils.instance.isOlderThanOneHour(
                date
            )
        ) View.GONE else View.VISIBLE
    }

    private fun computeVirtualVisibility(info: PatientAppointmentsInfo): Int {
        return if (isVirtualVisit(info))
             View.GONE
        else
            View.VISIBLE
    }

    private fun computeLocationVisibility(info: PatientAppointmentsInfo): Int {
        if(isVirtualVisit(info))
            return View.GONE

        // Compares the department's first street line and city, ignoring case, with each address
        // of the locations that have non-empty foodOptions. A missing department or address
        // compares as "", and an empty non-null streetAddress list makes first() throw.
        val appointmentDeptName = info.providerDepartments.first().department?.departmentAddress?.streetAddress?.first()?:""
        val appointmentDeptAddress =  info.providerDepartments.first().department?.departmentAddress?.city?:""
        locations.forEach{ entry ->
            if(entry.foodOptions.isNotEmpty()) {
                entry.addresses.forEach { addr ->
                    if(addr.streetAddress1.lowercase(Locale.ROOT) == appointmentDeptName.lowercase(Locale.ROOT))
                        if(addr.city.lowercase(Locale.ROOT) == appointmentDeptAddress.lowercase(Locale.ROOT))
                            //We have found a match
                            //Let's display the button
                            return View.VISIBLE
                }
            }
        }
        return View.GONE
    }

    private fun computeHistoryVisibility(info: PatientAppointmentsInfo): Int {
        return if (!isVirtualVisit(info) && isPastAppointment(info))
            View.VISIBLE
        else
            View.GONE
    }

    /**
     * Same match as computeLocationVisibility, including the foodPlaces condition. Returns the
     * first matching entry.
     */
    private fun matchLocation(info: PatientAppointmentsInfo): LocationFromRushInfo?{
        val appointmentDeptName = info.providerDepartments.first().department?.departmentAddress?.streetAddress?.first()?:""
        val appointmentDeptAddress =  info.providerDepartments.first().department?.departmentAddress?.city?:""
        locations.forEach{ entry ->
            if(entry.foodOptions.isEmpty())
                // Skips to the next entry, while return entry below leaves matchLocation with the
                // first hit.
                return@forEach
            entry.addresses.forEach{ addr ->
                if(addr.streetAddress1.lowercase(Locale.ROOT) == appointmentDeptName.lowercase(Locale.ROOT))
                    if(addr.city.lowercase(Locale.ROOT) == appointmentDeptAddress.lowercase(Locale.ROOT))
                        //We have found a match
                        return entry
            }
        }
        return null
    }

    /**
     * The type match ignores case; if several CSN ids exist the last one wins, and null means
     * none.
     */
    private fun findCsn(list: List<PatientAppointmentIDsInfo>): String? {
        var csn: String? = null
        for (id in list) {
            if (id.idType.equals("CSN", ignoreCase = true))
                csn = id.id
        }
        return csn
    }

    /**
     * Non-numeric input throws NumberFormatException, which the catch in bind turns into a blank
     * day. Days 11 to 13 take "th"; otherwise the last digit picks the suffix, so 22 gives "22nd",
     * 12 gives "12th" and 31 gives "31st". Values outside 1..31 give "?".
     */
    private fun toOrdinalDay(day: String?): String {
        if (day == null) return "?"
        val dayInt = day.toInt()
        if (dayInt < 1 || dayInt > 31) return "?"

        return if (dayInt in 11..13)
            "${day}th"
        else // Using integer (0-9) finding last digits
            when (dayInt % 10) {
                1 -> "${day}st"
                2 -> "${day}nd"
                3 -> "${day}rd"
                else -> "${day}th"
            }
    }

    /**
     * A substring test on the visit type name that ignores case; a null visitType or name counts
     * as an in-person visit.
     */
    private fun isVirtualVisit(info: PatientAppointmentsInfo): Boolean {
        if (info.visitType?.name?.lowercase(Locale.ROOT)?.contains("video") == true) return true
        return if (info.visitType?.name?.lowercase(Locale.ROOT)?.contains("virtual") == true) true else false
    }

    /**
     * True from one calendar day before the start time onward, so upcoming visits within a day
     * count too. A start at 10:00 AM tomorrow gives true from 10:00 AM today, and an unparseable
     * date gives false.
     */
    private fun isPastAppointment(info: PatientAppointmentsInfo): Boolean {
        val format = SimpleDateFormat("yyyy-M-d h:mm a", Locale.US)
        var date: Date? = null
        try {
            date = format.parse(info.date + " " + info.appointmentStartTime)
        } catch (ignored: ParseException) { /* Use null */
        }

        var isVisible = false
        if (date != null) {
            val calendar = Calendar.getInstance(Locale.US)
            calendar.time = date
            calendar.add(Calendar.DATE, -1)
            val future = calendar.time
            val today = Date()
            if (today.compareTo(future) >= 0) {
                isVisible = true
            }
        }
        return isVisible
    }

    /**
     * Joins the street lines with ", "; a null address or a null list gives "".
     */
    private fun formatAddress(address: Address?): String {
        var addressFormatted = ""
        address?.streetAddress?.forEach {
            if (addressFormatted.isNotEmpty())
                addressFormatted += ", "
            addressFormatted += it
        }
        return addressFormatted
    }
    
}
