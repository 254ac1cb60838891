/*
 * Shows the video-visit screening step and sends each button either to the host screening activity
 * or to another screen. bindViews runs from onViewCreated, after onCreateView has set the binding.
 * It picks Spanish or English text from the deployed config based on the saved language, and it
 * shows or hides buttons according to the infection flag and whether the user is choosing a
 * different doctor. In-person, call and select-doctor go back through the host's startBooking,
 * dialNumber and launchDoctorResults, while the on-demand button goes to MyChartNavigator.
 */
package edu.ralritor.mobile.ui.covidquestions

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.FragmentCovid19ScreeningFiveBinding
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.ui.searchdoctor.CareTeamResultActivity
import edu.ralritor.mobile.ui.searchdoctor.SearchDocResultActivity
import edu.ralritor.mobile.ui.searchdoctor.SearchDoctorActivity
import edu.ralritor.mobile.util.Actions
import edu.ralritor.mobile.util.LocaleHelper
import edu.ralritor.mobile.util.MyChartNavigator

class CovidQuestionsFragment : BaseFragment() {

    companion object Factory {
        fun create() = CovidQuestionsFragment()
    }

    private lateinit var binding: FragmentCovid19ScreeningFiveBinding
    private lateinit var currentActivity: COVID19ScreeningActivity

    private fun bindViews() {
        // The cast throws if this fragment is hosted by any other activity, so it can only be
        // shown inside COVID19ScreeningActivity.
        currentActivity = activity as COVID19ScreeningActivity
        currentActivity.setScreenTitle(getString(R.string.video_visit))
        // Only the saved language "es" selects Spanish; any other value selects English. A missing
        // config or text anywhere along the chain yields null.
        val videoVisitText1: String? = if(LocaleHelper.getSavedLanguage(currentActivity) == "es") RushApplication.deployedConfig?.schedulingCOVID19Texts?.scheduleVideoVisitText1?.textInSpanish else RushApplication.deployedConfig?.schedulingCOVID19Texts?.scheduleVideoVisitText1?.textInEnglish
        val videoVisitText3: String? = if(LocaleHelper.getSavedLanguage(currentActivity) == "es") RushApplication.deployedConfig?.schedulingCOVID19Texts?.scheduleVideoVisitText3?.textInSpanish else RushApplication.deployedConfig?.schedulingCOVID19Texts?.scheduleVideoVisitText3?.textInEnglish

        // Users flagged as infected get only video options, with both texts joined by a blank
        // line. Everyone else also sees the in-person button and only the third text.
        if(RushApplication.defaultConfig.userInfectedWithCovid) {
            binding.inPersonVisitButton.visibility = View.GONE
            binding.covidTextView.text = videoVisitText1 + "\n\n" + videoVisitText3

        } else {
            binding.inPersonVisitButton.visibility = View.VISIBLE
            binding.covidTextView.text = videoVisitText3
        }
        binding.inPersonVisitButton.setOnClickListener { currentActivity.startBooking(BookAppointmentTypes.InPerson) }
        binding.onDemandVisitButton.setOnClickListener {
            MyChartNavigator.handleMenuAction(currentActivity, true, Actions.SUBMENU_ON_DEMAND_VIDEO_VISIT.value)
        }
        binding.callRushButton.setOnClickListener { currentActivity.dialNumber(getString(R.string.rush_contact_number)) }
        // The select-doctor button is hidden while the user is already in a
        // select-different-doctor flow.
        if(currentActivity.isSelectDifferentDoctor()){
            binding.selectDoctorButton.visibility = View.GONE
        } else{
            binding.selectDoctorButton.visibility = View.VISIBLE
        }
        binding.selectDoctorButton.setOnClickListener {
            // The user returns to Find a Doctor's tabs if they started there, to the care-team
            // screen if they started there, and to search results otherwise.
            if(currentActivity.intent.getBooleanExtra("IS_FROM_DOCTOR_TABS", false))
                launchDoctorResults(Intent(activity, SearchDoctorActivity::class.java))
            else if(currentActivity.isFromCareTeam())
                launchDoctorResults(Intent(activity, CareTeamResultActivity::class.java))
            else
                launchDoctorResults(Intent(activity, SearchDocResultActivity::class.java))
        }
    }

    /**
     * @param intent The intent returning user to the doctor tabs, search results or care team screen below (its onNewIntent)
     */
    fun launchDoctorResults(intent: Intent){
        // The extra tells the doctor screen that this return came from a request to pick a
        // different doctor.
        intent.putExtra("SELECT_DIFFERENT_DOCTOR", true)
        // CLEAR_TOP with SINGLE_TOP removes everything above an existing instance of the target,
        // this screening activity included, and delivers the intent to that instance. With no such
        // instance in the task, a new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding must be set here before onViewCreated calls bindViews, because the lateinit
        // field throws if it is read first.
        binding = FragmentCovid19ScreeningFiveBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

}
