/*
 * Hosts the COVID-19 screening steps as fragments in a single container and starts appointment
 * booking once a visit type is chosen. onCreate sets the layout and then calls loadIntentExtras,
 * which reads the schedule and the two flags and picks the first fragment from them and from the
 * app config. The fragments call back into showFragment, startBooking, dialNumber and the flag
 * getters. startBooking copies the schedule, keeps only in-person or only video visit types, and
 * then opens the location screen or goes through startBookingFlow.
 */
package edu.ralritor.mobile.ui.covidquestions

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.bookappointment.AppointmentDetailsIntents
import edu.ralritor.mobile.ui.bookappointment.AppointmentLocationIntents
import edu.ralritor.mobile.ui.home.createHomeIntent
import edu.ralritor.mobile.ui.searchdoctor.ScheduleModel
import edu.ralritor.mobile.util.DoctorScheduleManager

class COVID19ScreeningActivity : BaseInjectionActivity() {

    private var selectedSchedule: ScheduleModel? = null
    private var fromCareTeam = false
    private var selectDifferentDoctor = false

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed. A null number gives a bare "tel:" URI.
     */
    fun dialNumber(phoneNumber: String?) {
        val dialIntent = Intent(Intent.ACTION_DIAL)
        dialIntent.data = Uri.parse("tel:" + phoneNumber.orEmpty())
        startActivity(dialIntent)
    }

    fun loadIntentExtras() {
        // If the extra is absent, selectedSchedule stays null, and startBooking cannot then build
        // its copy.
        selectedSchedule = intent.getParcelableExtra("selected_doctor_schedule")
        fromCareTeam = intent.getBooleanExtra("IS_FROM_CARE_TEAM", false)
        selectDifferentDoctor = intent.getBooleanExtra("IS_SELECT_DIFFERENT_DOCTOR_BTN_CLICKED", false)
        setHomeVisible(false)
        // With the feature on, a different-doctor flow goes straight to the questions, a
        // first-time user gets FirstQuestionFragment, and a returning user gets
        // VirtualVisitFragment if flagged infected, else the questions. With it off, everyone but
        // the different-doctor flow starts at FirstQuestionFragment.
        if(RushApplication.defaultConfig.isFeatureEnabled()) {
            when {
                selectDifferentDoctor -> {
                    // Factory is the companion's name, so this is the same call as
                    // CovidQuestionsFragment.create().
                    showFragment(CovidQuestionsFragment.Factory.create())
                }
                !RushApplication.defaultConfig.covidQuestionsShownOnce -> {
                    showFragment(FirstQuestionFragment.create())
                }
                else -> {
                    if(RushApplication.defaultConfig.userInfectedWithCovid) {
                        showFragment(VirtualVisitFragment.create())
                    } else {
                        showFragment(CovidQuestionsFragment.create())
                    }
                }
            }
        } else {
            when {
                selectDifferentDoctor -> {
                    showFragment(CovidQuestionsFragment.Factory.create())
                }
                else -> {
                    showFragment(FirstQuestionFragment.create())
                }
            }
        }
    }

    fun isFromCareTeam(): Boolean{
        return fromCareTeam
    }

    fun isSelectDifferentDoctor(): Boolean{
        return selectDifferentDoctor
    }

    /**
     * Every fragment, the first included, is added to the back stack under one tag, so the stack
     * count equals the number of steps shown.
     */
    fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.covid19_screening_container, fragment, "COVID_SCREENING_FRAG")
            .addToBackStack(null)
            .commit()
    }

    /**
     * For example, if buildVideoAppointments yields two appointments, the location screen opens;
     * if it yields one, its details screen opens directly; if it yields none, the questions
     * fragment is shown again.
     */
    fun startBookingFlow(scheduleModel: ScheduleModel?){
        val appointmentModels = DoctorScheduleManager.buildVideoAppointments(scheduleModel)
        if (appointmentModels.isNotEmpty()) {
            if (appointmentModels.size > 1) {
                val intentLocation: Intent = AppointmentLocationIntents.createIntent(this, scheduleModel!!, true)
                startActivity(intentLocation)
            } else {
                startActivity(AppointmentDetailsIntents.createIntent(this, appointmentModels[0], BookAppointmentTypes.VirtualVideoVisit))
            }
        } else {
            showFragment(CovidQuestionsFragment.Factory.create())
        }
    }

    fun startBooking(selectedBookingType: BookAppointmentTypes) {
        // The copy gets its own filtered visitTypes list, so selectedSchedule keeps its full list
        // for a later choice of the other visit type.
        val maxDayForScheduleFetched = selectedSchedule?.maxDayForScheduleFetched
        val newScheduleModel = selectedSchedule?.let { ScheduleModel(it.departments, it.scheduleDays, it.provider, it.visitTypes, it.startDate, maxDayForScheduleFetched!!) }
        if (selectedBookingType === BookAppointmentTypes.InPerson) {
            val newVisitTypeList: ArrayList<ScheduleModel.ScheduleVisitType> = ArrayList()
            for (scheduleVisitType in newScheduleModel!!.visitTypes) {
                // The name must match exactly: for types named X and NEW VIDEO VISIT, in-person
                // keeps only X and video keeps only NEW VIDEO VISIT.
                if (scheduleVisitType.name != "NEW VIDEO VISIT") {
                    newVisitTypeList.add(scheduleVisitType)
                }
            }
            newScheduleModel.visitTypes = newVisitTypeList
            val intentLocation = AppointmentLocationIntents.createIntent(this, newScheduleModel)
            startActivity(intentLocation)
        } else {
            val newVideoVisitList: ArrayList<ScheduleModel.ScheduleVisitType> = ArrayList()
            for (scheduleVisitType in newScheduleModel!!.visitTypes) {
                if (scheduleVisitType.name == "NEW VIDEO VISIT") {
                    newVideoVisitList.add(scheduleVisitType)
                }
            }
            newScheduleModel.visitTypes = newVideoVisitList
            startBookingFlow(newScheduleModel)
        }
    }

    fun setScreenTitle(title: String) {
        setToolbarTitle(title, true)
    }

    override fun onBackPressed() {
        // Because the first fragment is also on the back stack, popping at a count of one would
        // leave an empty container, so the activity finishes instead.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else
            finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_covid_19_screening)
        loadIntentExtras()
    }

    /**
     * The up arrow acts as back; the home action clears back to the home screen; any other item
     * returns false so that other handlers can process it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var consumed = true
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.toolbar_action_home -> {
                val intent: Intent = this.createHomeIntent()
                // With CLEAR_TOP, if a home activity is already in the task, the activities above
                // it are removed instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }
            else -> {
                consumed = false
            }
        }
        return consumed
    }
}
