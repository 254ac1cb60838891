/*
 * Shows which locations a provider offers for each visit type, using the ScheduleModel passed in
 * the launching intent. A visit type, a department and a schedule day are linked by the ID entries
 * of type "External": a day counts for a department and visit type only when both IDs match.
 * setupScreen removes visit types with no matching days, lists the rest, and auto-selects the
 * first, which fills the location list through showLocationsForVisitType. onCreate must set
 * schedule, bookingType and preference before setupScreen runs, because setupScreen reads them and
 * the location click handler forces bookingType non-null.
 */
package edu.ralritor.mobile.ui.bookappointment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.databinding.AppointmentLocationBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.base.HelpOverlayActivity
import edu.ralritor.mobile.ui.covidquestions.BookAppointmentTypes
import edu.ralritor.mobile.ui.searchdoctor.ScheduleModel

class AppointmentLocationActivity: BaseInjectionActivity() {

    lateinit var binding: AppointmentLocationBinding
    /**
     * Read from the intent in onCreate; setupScreen then overwrites its visitTypes with the
     * filtered list, so list positions index into that filtered list.
     */
    lateinit var schedule: ScheduleModel
    lateinit var preference: SharedPreferences
    /**
     * Set in onCreate to VirtualVideoVisit or InPerson and passed to the details screen when a
     * location is tapped.
     */
    private var bookingType: BookAppointmentTypes? = null

    /**
     * Scans every schedule day and keeps those whose department ID and visit type ID both equal
     * the arguments. For days (D1,V1) and (D2,V1) with arguments D1 and V1, only the first is
     * kept. No match gives an empty list.
     */
    private fun findScheduleDays(departmentID: String, visitTypeID: String) : List<ScheduleModel.ScheduleDay>
    {
        val result:MutableList<ScheduleModel.ScheduleDay> = mutableListOf()

        for (day in schedule.scheduleDays)
        {
            if (day.dayDepartment.iD == departmentID && day.visitType.iD == visitTypeID)
            {
                result.add(day)
            }
        }

        return result
    }

    /**
     * Repeats the department matching of showLocationsForVisitType but only reports whether any
     * department had at least one schedule day.
     */
    private fun hasAvailableLocations(visitType: ScheduleModel.ScheduleVisitType) :Boolean
    {
        var amwellID: String? = null
        var departmentID: String? = null
        val locationList = ArrayList<AppointmentModel>()

        // If several IDs have type "External", the last one wins.
        for (i in visitType.iDs)
        {
            if (i.type == "External")
                amwellID = i.iD
        }
        for (department in schedule.departments)
        {
            for (i in department.iDs)
            {
                if (i.type == "External")
                    departmentID = i.iD
            }

            // Without an External ID on both the visit type and the department, nothing is added,
            // so such a visit type counts as unavailable.
            if (amwellID != null && departmentID != null)
            {
                val scheduleDays = findScheduleDays(departmentID, amwellID)
                if (scheduleDays.isNotEmpty())
                    locationList.add(AppointmentModel(department, scheduleDays, schedule.provider, visitType, schedule.startDate,schedule.maxDayForScheduleFetched))
            }
        }
        return locationList.isNotEmpty()

    }

    private fun setupScreen()
    {
        val appointmentTypeList = binding.appointmentTypeListView

        //Remove visittype options elements that don't have schedule
        var visitTypes = schedule.visitTypes
        // Loops over the unfiltered list while visitTypes is rebuilt with minus, so removing an
        // entry does not disturb the iteration.
        for (v in schedule.visitTypes)
        {
            if (!hasAvailableLocations(v))
                visitTypes = visitTypes.minus(v)
        }
        // Written back so the adapter and the click handler's position lookup use the same
        // filtered list.
        schedule.visitTypes = visitTypes

        val appointmentTypeListAdapter = AppointmentTypeListAdapter(applicationContext, schedule.visitTypes)
        appointmentTypeList.adapter = appointmentTypeListAdapter
            /**************************************** First run help overlay  ********************************************/
        val isFirstRun = preference.getBoolean("AppointmentTypeScreen", true)
        if (isFirstRun)
        {
            // remember that the help overlay for this screen has been shown
            PreferencesHelper.putPreference(preference, "AppointmentTypeScreen", false)

            val intent = Intent(this, HelpOverlayActivity::class.java)
                // Have to trigger this after the view is displayed
                appointmentTypeList.post {
                    // Left overlay
                    var x = (appointmentTypeList.x / 2)
                    var y = (binding.appointmentTypeHeader.y +
                            binding.appointmentTypeHeader.measuredHeight + appointmentTypeList.y + appointmentTypeList.measuredHeight)
                    intent.putExtra("AddHelpOverlay1Direction", "Left")
                    intent.putExtra("AddHelpOverlay1x", x)
                    intent.putExtra("AddHelpOverlay1y", y)
                    intent.putExtra("AddHelpOverlay1Text", getString(R.string.help_overlay_clickAppointmentTypeMsg))

                    // Top overlay
                    x =    (binding.headerText.x / 2)
                    // Adds the bottom of availableText to headerText's top plus four header
                    // heights.
                    y =    (binding.availableText.y +
                            binding.availableText.measuredHeight + binding.headerText.y + 4 * binding.headerText.measuredHeight)
                    intent.putExtra("AddHelpOverlay2Direction", "MiddleUp")
                    intent.putExtra("AddHelpOverlay2x", x)
                    intent.putExtra("AddHelpOverlay2y", y)
                    intent.putExtra("AddHelpOverlay2Text", getString(R.string.help_overlay_clickAppointmentLocationsMsg))

                    startActivity(intent)
                }
        }
            /**************************************** First run help overlay  ********************************************/

        appointmentTypeList.setOnItemClickListener { _, _, position, _ ->

            // anytime the user clicks on an item it will change the state of the item in the list
            appointmentTypeListAdapter.setSelectedPosition(position)

            // update so the locations will render
            showLocationsForVisitType(schedule.visitTypes[position])
        }

        // select the first appointment item in the list
        if (schedule.visitTypes.isNotEmpty()) runOnUiThread {
            // A synthetic click on row 0 runs the listener above, so the first visit type's
            // locations show when the screen opens. The isNotEmpty check avoids asking the adapter
            // for item 0 when it has none.
            appointmentTypeList.performItemClick(
                appointmentTypeList.getChildAt(0),
                0,
                appointmentTypeList.adapter.getItemId(0)
            )
            appointmentTypeList.setSelection(0)
        }
    }

    /**
     * Builds one AppointmentModel per department that has schedule days for this visit type, then
     * shows them in the address list or shows a no-slot message.
     */
    private fun showLocationsForVisitType(visitType: ScheduleModel.ScheduleVisitType) {

        var amwellID: String? = null
        val locationList = ArrayList<AppointmentModel>()

        for (i in visitType.iDs)
        {
            if (i.type == "External")
                amwellID = i.iD
        }
        for (department in schedule.departments)
        {
            // Reset for each department, so a department with no External ID is skipped.
            var departmentID:String? = null
            for (i in department.iDs)
            {
                if (i.type == "External")
                departmentID = i.iD
            }

            if (amwellID != null && departmentID != null)
            {
                val scheduleDays = findScheduleDays(departmentID, amwellID)
                if (scheduleDays.isNotEmpty())
                    locationList.add(AppointmentModel(department, scheduleDays, schedule.provider, visitType, schedule.startDate, schedule.maxDayForScheduleFetched))
            }
        }

        // With locations, availableText is hidden and the list shown; with none, the list is
        // hidden and messageContainer shows the no-slot text.
        if (locationList.isNotEmpty()) {
            binding.availableText.visibility = View.GONE
            binding.addressListView.visibility = View.VISIBLE
        binding.addressListView.adapter =   AppointmentLocationListAdapter(this, locationList)
        } else {
            binding.messageContainer.visibility = View.VISIBLE
            binding.addressListView.visibility = View.GONE
            binding.messageText.text = getString(R.string.no_slot_available)
        }

        // The listener captures this call's locationList, so a tapped position always maps to the
        // model that produced that row.
        binding.addressListView.setOnItemClickListener { _, _, position, _ ->
            val appointmentModel = locationList[position]
            startActivity(AppointmentDetailsIntents.createIntent(this, appointmentModel, bookingType!!))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AppointmentLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Throws if the extra is missing, since every later step reads schedule.
        schedule = intent.getParcelableExtra("selected_doctor_schedule")!!

       // Defaults to false when absent, which selects InPerson.
       val  hasMultipleDeptForVideoVisit= intent.getBooleanExtra("hasMultipleDeptForVideoVisit", false)

        if ( hasMultipleDeptForVideoVisit == true)
        {
            bookingType = BookAppointmentTypes.VirtualVideoVisit
            binding.appointmentTypeHeader.text = getString(R.string.appointment_type)
        }
        else
        {
            bookingType = BookAppointmentTypes.InPerson
            binding.appointmentTypeHeader.text = getString(R.string.select_appointment_type)
        }
        // Must be set before setupScreen, which reads the first-run flag from it.
        preference = getSharedPreferences("rush_prefs", Context.MODE_PRIVATE)
        setToolbarTitle(schedule.provider.displayName, true)
        setHomeVisible(true)

        setupScreen()
        setupHandler()
    }
}
