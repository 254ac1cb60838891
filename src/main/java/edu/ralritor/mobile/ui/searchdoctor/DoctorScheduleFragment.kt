/*
 * Shows a doctor list inside the host's care-team container. When a doctor is picked, it loads
 * that doctor's schedule in 30-day windows until slots turn up or the configured day limit is
 * reached, then opens the details screen or an appointment flow. Doctors come from the arguments
 * or, for a signed-in user given none, from a care-team request mapped to DoctorModel. Schedule
 * results reach the fragment only through an observer gated by awaitingSchedule, so every request
 * must set that flag first. The entry points set showDialogOnResult and fromCallClick before
 * loading, and the final result resets them.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.app.Activity
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.remote.model.CareTeamEntity
import edu.ralritor.mobile.domain.model.CareTeamMemberParam
import edu.ralritor.mobile.ui.symptomcheckernative.CareTeamViewModel
import edu.ralritor.mobile.ui.symptomcheckernative.DoctorMapper
import edu.ralritor.mobile.databinding.FragmentMyCareTeamBinding
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.DoctorScheduleManager
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DoctorScheduleFragment : BaseFragment() {

    private lateinit var binding: FragmentMyCareTeamBinding
    /**
     * Looked up in the host activity's layout. When it is absent, every show and hide progress
     * call is skipped.
     */
    private var progressBar: ProgressBar? = null

    private var fromSearchTab = false
    private lateinit var doctors: ArrayList<DoctorModel>
    private lateinit var searchParams: DoctorSearchParamModel
    private lateinit var flow: String
    private lateinit var selectedDoctor: CareTeamEntity.Doctor
    private lateinit var scheduleParamModel: ScheduleParamModel
    private var pendingDoctors: List<DoctorModel> = mutableListOf()

    private var fromChatBot = false
    private var showDialogOnResult = false
    private var fromCallClick = false
    /**
     * Set just before each schedule request and cleared on the first non-loading result. Replayed
     * LiveData values that arrive at other times are ignored.
     */
    private var awaitingSchedule = false

    private lateinit var searchViewModel: DoctorSearchViewModel
    private lateinit var doctorScheduleViewModel: DoctorScheduleViewModel
    /**
     * loadedDays counts the days requested so far. maxDays starts at 30 and is replaced by the
     * deployed config's providerScheduleDays when that parses as an integer.
     */
    private var loadedDays = 0
    private var maxDays = 30
    /**
     * Set from outside the fragment. When true, found schedules keep only new video visits, and
     * the flag is passed on to the details screen and the appointment flow.
     */
    var selectDifferentDoctor = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be present, as newInstance sets them. Otherwise doctors and flow stay
        // uninitialised and are read in onViewCreated.
        arguments?.let {
            fromSearchTab = it.getBoolean("fromSearchDoctorTab")
            // A missing list becomes empty. For a signed-in user outside the search tab, this
            // leads to the care-team load.
            doctors = it.getParcelableArrayList("doc_all") ?: arrayListOf()
            searchParams = it.getParcelable("search_param")
                ?: DoctorSearchParamModel(null, null, null, null, null, 0, null)
            flow = it.getString("currentFlow", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentMyCareTeamBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressBar = activity?.findViewById(R.id.progressBar_search_doc)

        RushApplication.deployedConfig?.providerScheduleDays?.toIntOrNull()?.let { maxDays = it }

        if (flow == "FromChatBot") {
            fromChatBot = true
        }

        // The host must be a SearchDoctorActivity, because its viewModelFactory is used and it is
        // cast without a check.
        searchViewModel = ViewModelProvider(this, (activity as SearchDoctorActivity).viewModelFactory)[DoctorSearchViewModel::class.java]
        doctorScheduleViewModel = ViewModelProvider(this, (activity as SearchDoctorActivity).viewModelFactory)[DoctorScheduleViewModel::class.java]

        // Registered before any load can start, so the first LOADING emission is seen.
        observeScheduleState()

        // The care team tab is made with no doctors: it lists the signed-in patient's care team.
        if (!fromSearchTab && doctors.isEmpty() && RushApplication.defaultConfig.isLoggedIn()) loadCareTeam() else showDoctorsTab()
    }

    private fun loadCareTeam() {
        val careTeamViewModel = ViewModelProvider(this, (activity as SearchDoctorActivity).viewModelFactory)[CareTeamViewModel::class.java]
        // Only a successful result with data is used. Loading and error states leave the tab
        // empty.
        careTeamViewModel.liveData.observe(viewLifecycleOwner) { r ->
            r?.takeIf { it.status == ResourceState.SUCCESS }?.data?.let { doctors = ArrayList(DoctorMapper().toDoctorModels(it.doctors)); showDoctorsTab() }
        }
        careTeamViewModel.loadCareTeam(CareTeamMemberParam(RushApplication.defaultConfig.patientId()))
    }

    /**
     * Does nothing for an empty list. Otherwise it picks one results fragment: it drops a stale
     * static one, prefers the one found by tag, removes it, updates or creates it, then adds it
     * again with the same tag.
     */
    private fun showDoctorsTab() {
        if (doctors.size > 0) {
            // An instance still attached to an earlier Find a Doctor screen cannot move to this one.
            if (scheduleTabFragment?.activity.let { it != null && it !== activity }) scheduleTabFragment = null
            (activity?.supportFragmentManager?.findFragmentByTag("my_care_team_tab") as? DoctorSearchResultsFragment)
                ?.let { scheduleTabFragment = it }
            scheduleTabFragment?.let {
                // The remove is committed before the add below, so the same instance is not added
                // twice under "my_care_team_tab".
                activity?.supportFragmentManager?.beginTransaction()?.remove(it)?.commit()
            }
            if (scheduleTabFragment == null) {
                scheduleTabFragment = DoctorSearchResultsFragment.newInstance(true, DoctorMapper().toDoctorEntities(doctors))
            } else {
                scheduleTabFragment!!.setDoctors(true, DoctorMapper().toDoctorEntities(doctors))
            }
            activity?.supportFragmentManager?.beginTransaction()
                ?.addToBackStack(DoctorSearchResultsFragment.javaClass.name)
                ?.add(R.id.fragment_container_my_care_team_main, scheduleTabFragment!!, "my_care_team_tab")
                ?.commit()
        }
    }

    /**
     * The first window runs from today to today plus 30 days. handleSchedule moves on to later
     * windows if this one has no slots.
     */
    fun loadSchedule(doctorModel: CareTeamEntity.Doctor) {
        loadedDays = 30
        val endDate = getDateBasedOnDays(days = 30)
        selectedDoctor = doctorModel
        val startCal = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val dateStr = format.format(startCal.time)
        val npi = doctorModel.NPI
        // The doctor's NPI is sent as the identifier, with "NPI" as its type.
        scheduleParamModel = ScheduleParamModel(dateStr, endDate, npi, "NPI")
        awaitingSchedule = true
        doctorScheduleViewModel.loadSchedule(scheduleParamModel)
    }

    /**
     * Returns the last schedule a successful response carried, or null before any.
     */
    fun getSchedule(): ScheduleModel? = schedule

    /**
     * When the search ends, this path shows a dialog or starts the appointment flow instead of
     * opening the details screen.
     */
    fun loadScheduleWithDialog(doctorModel: CareTeamEntity.Doctor) {
        showDialogOnResult = true
        loadSchedule(doctorModel)
    }

    /**
     * Marks the request as coming from a call click. The flag reaches the details Intent only on
     * the error and no-slot paths.
     */
    fun loadScheduleFromCall(doctorModel: CareTeamEntity.Doctor) {
        fromCallClick = true
        loadSchedule(doctorModel)
    }

    // Adds the given number of days to startDate, or to today when no start date is given.
    private fun getDateBasedOnDays(startDate: String? = null, days: Int): String {
        val calendar = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        if (startDate != null) {
            calendar.time = format.parse(startDate) ?: Date()
        }
        // Calendar.add rolls over month and year ends, so adding 30 days to the 20th of a 31-day
        // month lands on the 19th of the next month.
        calendar.add(Calendar.DATE, days)
        val endDate = format.format(calendar.time)
        Timber.d("End Date :$endDate")
        return endDate!!
    }

    /**
     * The result decides what is shown. No departments gives the not-available text with contact
     * numbers. Departments but no days gives the no-slot text. Otherwise it returns null, and
     * details open with no error.
     */
    private fun buildErrorMessage(schedule: ScheduleModel): String? {
        return if (schedule.departments.isEmpty()) {
            if (selectedDoctor.lastName != null) {
                getString(R.string.visit_not_available_msg, "(888)-352-7874", "(888)-352-RUSH (7874)")
            } else {
                getString(R.string.visit_not_available_msg, "(888)-352-7874", "(888)-352-RUSH (7874)")
            }
        } else if (schedule.scheduleDays.isEmpty()) {
            getString(R.string.no_slot_available)
        } else null
    }

    private var schedule: ScheduleModel? = null
    /**
     * Collects schedule days across successive windows until they are handed on, then is cleared.
     */
    private var pendingSlots = arrayListOf<ScheduleModel.ScheduleDay>()

    private fun observeScheduleState() {
        doctorScheduleViewModel.liveData.observe(viewLifecycleOwner, Observer { resource ->
            if (awaitingSchedule) {
                // A LOADING result keeps the gate open, so the SUCCESS or ERROR that follows still
                // reaches handleResource.
                if (resource.status != ResourceState.LOADING) awaitingSchedule = false
                handleResource(resource)
            }
        })
    }

    private fun handleResource(resource: Resource<*>) {
        when (resource.status) {
            ResourceState.LOADING -> if (progressBar != null) showProgress(progressBar!!, activity)
            ResourceState.SUCCESS -> {
                // A success with no data is treated as having no slots. A dialog is shown and both
                // flags are reset.
                if (resource.data != null) {
                    schedule = resource.data as ScheduleModel
                    handleSchedule(resource.data as ScheduleModel)
                } else {
                    if (progressBar != null) hideProgress(progressBar!!, activity)
                    DialogHelper.showSimpleDialog(activity as Activity, getString(R.string.no_slot_available), getString(R.string.ok), null)
                    showDialogOnResult = false
                    fromCallClick = false
                }
            }
            ResourceState.ERROR -> {
                if (progressBar != null) hideProgress(progressBar!!, activity)
                // Error results are expected to carry a message. Two known codes are turned into
                // readable text, and any other message is shown as received.
                var errMsg = resource.message!!
                if (errMsg == "INVALID-PROVIDER") {
                    errMsg = getString(R.string.invalid_provide_msg, "(888)352-7874","(888) 352-RUSH (7874)")
                } else if (errMsg == "SYSTEM-NOT-ENABLED") {
                    errMsg = getString(R.string.doctor_search_system_not_enabled_err_msg, getString(R.string.rush_contact_number))
                }
                // The dialog text is set as HTML with link movement, so links in the message can
                // be tapped.
                if (showDialogOnResult) {
                    val dialog = DialogHelper.showSimpleDialog(activity as Activity, errMsg, getString(R.string.ok))
                    { onRetryClicked(it) }
                    dialog?.window?.findViewById<TextView>(R.id.tv_emergency_txt)
                        ?.setText(HtmlCompat.fromHtml(errMsg, HtmlCompat.FROM_HTML_MODE_LEGACY))
                    dialog?.window?.findViewById<TextView>(R.id.tv_emergency_txt)
                        ?.setMovementMethod(LinkMovementMethod.getInstance())
                    showDialogOnResult = false
                } else {
                    openDoctorDetails(null, errMsg)
                }
                fromCallClick = false
            }
            else -> {}
        }
    }

    /**
     * Sends the host activity back to its search tab.
     */
    fun onRetryClicked(view: View) {
        (activity as SearchDoctorActivity).let { it.showSearchTab() }
    }

    private fun handleSchedule(schedule: ScheduleModel) {
        if (schedule.scheduleDays.isNotEmpty()) {
            // Example with maxDays 90 and no slots: the first result leaves loadedDays at 30, so
            // the window moves on and it becomes 60, then 90. The third empty result fails the
            // check below and ends in the no-slot branch.
            pendingSlots.addAll(schedule.scheduleDays)
        }
        // No slots yet: fetch the next 30-day window until maxDays is reached.
        if (pendingSlots.isEmpty() && loadedDays < maxDays) {
            loadedDays += 30
            scheduleParamModel.startDate = scheduleParamModel.endDate
            scheduleParamModel.endDate = getDateBasedOnDays(scheduleParamModel.endDate, 30)
            // Reopened because the success that led here already cleared the gate.
            awaitingSchedule = true
            doctorScheduleViewModel.loadSchedule(scheduleParamModel)
        } else {
            if (pendingSlots.isNotEmpty()) {
                // The merged days from every window replace the days on the last response's
                // object.
                schedule.scheduleDays = pendingSlots.toMutableList()
                pendingSlots.clear()
                if (progressBar != null) hideProgress(progressBar!!, activity)
                // Records the end of the last window and how many days were fetched, so the
                // receiver knows how far the search reached.
                schedule.startDate = scheduleParamModel.endDate
                schedule.maxDayForScheduleFetched = loadedDays
                // Cleared before navigation, so the details Intent gets false after a successful
                // fetch.
                fromCallClick = false
                if (selectDifferentDoctor) {
                    navigateToSchedule(DoctorScheduleManager.keepNewVideoVisits(schedule))
                } else {
                    navigateToSchedule(schedule)
                }
            } else {
                // Every window up to maxDays came back without days.
                if (progressBar != null) hideProgress(progressBar!!, activity)
                if (showDialogOnResult) {
                    val errorMsg = buildErrorMessage(schedule)
                    if (errorMsg != null) {
                        val dialog = DialogHelper.showSimpleDialog(activity as Activity, errorMsg, getString(R.string.ok), null)
                        dialog?.window?.findViewById<TextView>(R.id.tv_emergency_txt)?.setText(HtmlCompat.fromHtml(errorMsg, HtmlCompat.FROM_HTML_MODE_LEGACY))
                        dialog?.window?.findViewById<TextView>(R.id.tv_emergency_txt)?.setMovementMethod(LinkMovementMethod.getInstance())
                    }
                    showDialogOnResult = false
                } else {
                    openDoctorDetails(schedule, buildErrorMessage(schedule))
                }
                fromCallClick = false
            }
        }
    }

    /**
     * With the dialog flag set, the appointment flow opens directly. Otherwise details open with
     * buildErrorMessage, which is null here unless departments are empty.
     */
    private fun navigateToSchedule(schedule: ScheduleModel) {
        if (showDialogOnResult) {
            showDialogOnResult = false
            DoctorScheduleManager.openAppointmentFlow(activity as Activity, schedule, selectDifferentDoctor, true)
        } else {
            openDoctorDetails(schedule, buildErrorMessage(schedule))
        }
    }

    /**
     * Needs selectedDoctor, which only loadSchedule sets, and always marks the Intent as coming
     * from the care team. Nothing starts when the fragment has no context.
     */
    private fun openDoctorDetails(schedule: ScheduleModel?, errorMsg: String?) {
        val mapper = DoctorModelMapper()
        val doctorModel = mapper.toDoctorModel(selectedDoctor)
        val intent = context?.createDetailsIntent(
            doctorModel!!, schedule, errorMsg, fromCallClick, selectDifferentDoctor, true
        )
        intent?.let { startActivity(it) }
    }

    companion object {
        /**
         * Static and shared by every instance, so it can outlive its activity. showDoctorsTab
         * checks its activity before reusing it.
         */
        var scheduleTabFragment: DoctorSearchResultsFragment? = null

        fun newInstance(
            fromSearchTab: Boolean,
            doctors: List<DoctorModel>,
            searchParamModel: DoctorSearchParamModel,
            currentFlow: String
        ): DoctorScheduleFragment {
            val frag = DoctorScheduleFragment()
            val bundle = Bundle()
            bundle.putBoolean("fromSearchDoctorTab", fromSearchTab)
            // The list is cast, so it must be an ArrayList at runtime.
            bundle.putParcelableArrayList("doc_all", doctors as ArrayList<DoctorModel>)
            bundle.putParcelable("search_param", searchParamModel)
            bundle.putString("currentFlow", currentFlow)
            frag.arguments = bundle
            return frag
        }
    }
}
