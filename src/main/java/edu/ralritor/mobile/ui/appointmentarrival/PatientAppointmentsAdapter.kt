/*
 * Shows a RecyclerView list of appointments, with one card per PatientAppointmentsInfo. The screen
 * assigns items, which redraws the whole list, and may set listener to hear taps. Each card's view
 * holder fills in the visit type, the first provider's name, a formatted date with start time, and
 * the first department's address. Its notify button reports the appointment's first contact id to
 * the listener.
 */
package edu.ralritor.mobile.ui.appointmentarrival

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ItemPatientAppointmentListBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PatientAppointmentsAdapter() :
    RecyclerView.Adapter<PatientAppointmentsAdapter.AppointmentViewHolder>() {

    /**
     * Assign a new list to refresh the display; the setter rebinds every row through
     * notifyDataSetChanged.
     */
    var items = listOf<PatientAppointmentModel.PatientAppointmentsInfo>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * When null, taps on the notify button do nothing.
     */
    var listener: OnItemClickListener? = null

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppointmentViewHolder {

        // attachToParent is false because RecyclerView attaches the row view itself.
        val itemBinding = ItemPatientAppointmentListBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)

        return AppointmentViewHolder(itemBinding)

    }

    override fun onBindViewHolder(holder: AppointmentViewHolder, position: Int) {

        val item = items[position]
        holder.bind(item)
    }

    inner class AppointmentViewHolder(val binding: ItemPatientAppointmentListBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(patientAppointmentsInfo: PatientAppointmentModel.PatientAppointmentsInfo) {

            binding.apply {

                tvTypeOfVisit.text  = patientAppointmentsInfo.visitType?.name
                // Reads only the first provider-department entry, and first() throws on an empty
                // list, so each appointment needs at least one entry.
                tvDoctorName.text = patientAppointmentsInfo.providerDepartments.first().provider?.name

                // The date is read as year-month-day, as the home's appointment cards read it. It is
                // shown as weekday, month name, day and year in US English.
                val sourceFormat = SimpleDateFormat("yyyy-M-d", Locale.US)
                val destinationFormat = SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.US)
                // The formatted date and appointmentStartTime fill the two arguments of the
                // appointment_date_time string resource.
                tvAppointmentDate.text = itemView.context.getString(R.string.appointment_date_time,
                    destinationFormat.format(sourceFormat.parse(patientAppointmentsInfo.date)
                        ?: Date()), patientAppointmentsInfo.appointmentStartTime)

                val address = patientAppointmentsInfo.providerDepartments.first().department?.departmentAddress
                var streetAddress = ""
                // Each street line is appended with a trailing comma, so two lines "A" and "B"
                // give "A,B,".
                address?.streetAddress?.forEach { streetAddress += "$it," }
                val city = address?.city
                // The state is shown by its number field, not its title.
                val state = address?.state?.number
                val zipCode = address?.postalCode
                val fullAddress = "$streetAddress\n$city, $state $zipCode"

                tvAddress.text = fullAddress

                // The click handler is set again on every bind, so a recycled holder reports the
                // appointment it currently shows.
                btnNotify.setOnClickListener {
                    onCardClick(this@PatientAppointmentsAdapter, patientAppointmentsInfo, it)
                }

            }
        }

        private fun onCardClick(
            adapter: PatientAppointmentsAdapter,
            patientAppointmentsInfo: PatientAppointmentModel.PatientAppointmentsInfo, v: View?
        ) {
            // Sends the appointment's first contact id. Index 0 is read, so contactIds must hold
            // at least one entry.
            adapter.listener?.onItemClick(patientAppointmentsInfo.contactIds[0])
        }
    }

    interface OnItemClickListener {
        fun onItemClick(patientAppointmentIDsInfo: PatientAppointmentModel.PatientAppointmentIDsInfo)
    }
}
