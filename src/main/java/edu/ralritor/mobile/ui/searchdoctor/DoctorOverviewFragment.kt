/*
 * Shows the first open appointment slot and a four-row summary of a doctor's languages, expertise,
 * board certificates and education. newInstance stores the doctor and the optional schedule in the
 * fragment arguments under two keys. onCreate reads them back into the doctor and schedule fields,
 * and onCreateView inflates the layout and binds both parts from those fields. The fields are only
 * ever set from the arguments, so a fragment built without newInstance shows the not-available
 * slot text, and every list row shows "-".
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.ui.base.BaseFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A [BaseFragment] subclass.
 */
class DoctorOverviewFragment : BaseFragment() {
    /**
     * Stays null until onCreate reads the arguments; bindOverviewList turns a null doctor into "-"
     * in every row.
     */
    var doctor: DoctorModel? = null
    var schedule: ScheduleModel? = null

    companion object {
        /**
         * The keys written here must match the ones read in onCreate. A null schedule is stored as
         * a null parcelable, and it reaches bindSlotDetails as null.
         */
        fun newInstance(doctor: DoctorModel, schedule: ScheduleModel?): DoctorOverviewFragment {
            val fragment = DoctorOverviewFragment()
            val args = Bundle()
            args.putParcelable("selected_doctor", doctor)
            args.putParcelable("selected_doctor_schedule", schedule)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onCreate runs before onCreateView, so both fields are set by the time the views are
        // bound.
        arguments?.let {
            doctor = it.getParcelable("selected_doctor")
            schedule = it.getParcelable("selected_doctor_schedule")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_doc_details_overview, container, false)

        bindSlotDetails(view)
        bindOverviewList(view)
        return view
    }

    /**
     * Writes the slot as the formatted date, a space, then the formatted time, or the
     * not-available string when the schedule is null or has no days.
     */
    private fun bindSlotDetails(view: View) {
        val slotDetailsView = view.findViewById<TextView>(R.id.textView_doc_details_overview_first_slot_details)!!
        val currentSchedule = schedule
        if (currentSchedule != null && currentSchedule.scheduleDays!!.isNotEmpty()) {
            // Only the first day and its first slot are read. When the schedule came from
            // ScheduleMapper, the days are sorted by date ascending, so index 0 is the earliest
            // day.
            val slots = currentSchedule.scheduleDays!![0].slots
            val time: String = slots[0].time
            val inTimeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
            // Turns the 24-hour "HH:mm:ss" input into 12-hour form with an AM/PM marker. For
            // example, "14:30:00" becomes "02:30 PM". Locale.US fixes the marker and digits
            // whatever the device locale is.
            val outTimeFormat = SimpleDateFormat("hh:mm a", Locale.US)
            val parsedTime = inTimeFormat.parse(time)
            // If parsing yields null, the current time is formatted in its place.
            val convertedTime = outTimeFormat.format(parsedTime ?: Date())

            val date: String = currentSchedule.scheduleDays!![0].date
            val inDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            // The output holds the full weekday name, the short month name, a two-digit day and
            // the four-digit year.
            val outDateFormat = SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.US)
            val parsedDate = inDateFormat.parse(date)
            val convertedDate = outDateFormat.format(parsedDate ?: Date())

            slotDetailsView.text = "$convertedDate $convertedTime"
        } else {
            slotDetailsView.text = getString(R.string.slot_not_available)
        }
    }

    /**
     * Builds four rows in a fixed order: languages, clinical expertise, board certificates,
     * education. Each row is an icon string, a label resource and a joined value.
     */
    private fun bindOverviewList(view: View) {
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView_doc_details_overview)!!

        val itemList = ArrayList<DoctorDetailsOverviewModel>()
        itemList.add(DoctorDetailsOverviewModel("\ue933",
            getString(R.string.language_spoken), doctor?.languages?.joinToString { it.language } ?: "-"))
        itemList.add(DoctorDetailsOverviewModel("\ue932",
            getString(R.string.clinical_expertise), doctor?.specialities?.mapNotNull { it.specialtyName }?.joinToString() ?: "-"))
        itemList.add(DoctorDetailsOverviewModel("\ue930", getString(R.string.board_certificates),
            doctor?.boardCerts?.joinToString { it.cert } ?: "-"))
        itemList.add(DoctorDetailsOverviewModel("\ue931", getString(R.string.education),
            doctor?.educationAffiliations?.joinToString(",\n") { it.hospitalName } ?: "-"))

        val adapter = OverviewAdapter(itemList)

        // LinearLayoutManager with its default orientation lays the rows out vertically.
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
    }
}
