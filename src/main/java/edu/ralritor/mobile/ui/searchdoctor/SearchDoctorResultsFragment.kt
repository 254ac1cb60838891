/*
 * Shows a doctor result list inside this fragment's favorites container and loads a chosen
 * doctor's schedule before opening either an availability flow or the booking screen. A click sets
 * showDialogOnLoad or bookingRequested, then loadScheduleFor asks DoctorScheduleViewModel for a
 * 30-day window. handleScheduleState receives the LiveData result and hands successes to
 * handleScheduleResult, which may fetch further 30-day windows until slots appear or
 * maxScheduleRecords is reached. Both flags live on the fragment between the request and the
 * asynchronous reply, and each finished, failed or empty reply resets them. toggleFavorite edits
 * the host SearchDoctorActivity's favoriteList directly and asks the activity to refresh its tabs.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.FavoriteDoctorsBinding
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.DoctorScheduleManager
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress

/**
 * Acts as the adapter's click listener, so each row action comes back to one of the override
 * methods near the end of this class.
 */
class SearchDoctorResultsFragment : BaseFragment(), DoctorResultsAdapter.DoctorClickListener {
    private lateinit var binding: FavoriteDoctorsBinding
    private var progressBar: ProgressBar? = null
    private var searchResultAdapter: DoctorResultsAdapter? = null
    /**
     * Filled from the fragment arguments in onCreate and passed on to the child result fragment;
     * it is lateinit, so onCreate must run before showFavoritesTab.
     */
    private lateinit var docList: ArrayList<ProviderModel>
    private lateinit var favoriteDoctorViewModel: DoctorSearchViewModel
    private lateinit var searchParamModel: ProviderSearchParamModel

    private lateinit var doctorScheduleViewModel: DoctorScheduleViewModel
    private var showDialogOnLoad = false  // true = show availability dialog, false = launch booking
    /**
     * Passed into the details intent so the booking screen can tell an explicit add request from
     * other entries.
     */
    private var bookingRequested = false
    /**
     * Counts days of schedule covered so far, not slots: loadScheduleFor starts it at 30 and each
     * extra page adds 30.
     */
    private var loadedSlotCount = 0
    private var maxScheduleRecords = 30  // default, updated from deployedConfig
    private lateinit var selectedDoctor: DoctorModel
    private lateinit var scheduleParamModel: ScheduleParamModel
    private var isTelehealth = false
    private var lastSchedule: ScheduleModel? = null
    private var fromSearchDoctorTab = false
    private var totalRecords = 0

    /**
     * Collects schedule days across paginated requests until they are handed to a screen, after
     * which it is cleared.
     */
    private val pendingSlots = ArrayList<ScheduleModel.ScheduleDay>()

    /**
     * Builds the unavailable-slots message when the schedule has either
     * no visit types at all (different message) or visit types but no scheduleDays.
     * Returns null when neither condition applies (i.e. slots are available).
     */
    private fun buildUnavailableMessage(scheduleModel: ScheduleModel): String? = when {
        // No visit types takes priority, so a schedule lacking both visit types and days gets the
        // first message.
        scheduleModel.visitTypes.isEmpty() -> {
            if (selectedDoctor.lastName != null) getString(R.string.visit_not_available_msg, "(888)-352-7874", "(888)-352-RUSH (7874)")
            else getString(R.string.visit_not_available_msg, "(888)-352-7874", "(888)-352-RUSH (7874)")
        }
        scheduleModel.scheduleDays.isEmpty() -> getString(R.string.no_slot_available)
        else -> null
    }

    /**
     * Handles the schedule result: paginates if needed, then either shows
     * the availability dialog or launches the booking activity.
     */
    private fun handleScheduleResult(scheduleModel: ScheduleModel) {
        // Accumulates first, so days from an earlier page are kept when this page is the one that
        // triggers delivery.
        if (scheduleModel.scheduleDays.isNotEmpty()) {
            pendingSlots.addAll(scheduleModel.scheduleDays)
        }
        // Paginate: if we have no slots and haven't exhausted the range, fetch next 30 days
        if (pendingSlots.isEmpty() && loadedSlotCount < maxScheduleRecords) {
            // With the default maxScheduleRecords of 30, the first empty window already meets the
            // limit and nothing more is fetched; with a limit of 90, empty replies fetch days 30
            // to 60, then 60 to 90, then stop.
            loadedSlotCount += 30
            // The next window begins where the last one ended, so consecutive requests do not
            // overlap in start dates.
            scheduleParamModel.startDate = scheduleParamModel.endDate
            scheduleParamModel.endDate = ViewUtils.instance.addDaysToDate(scheduleParamModel.endDate, 30)
            // Returns before delivering anything; the reply comes back through the same observer
            // and re-enters this method.
            doctorScheduleViewModel.loadSchedule(scheduleParamModel)
            return
        }
        // Reached when at least one page had slots; the merged list replaces the days on the
        // latest model before it is shown.
        if (pendingSlots.isNotEmpty()) {
            scheduleModel.scheduleDays = pendingSlots.toList()
            pendingSlots.clear()
            progressBar?.hideProgress(requireActivity())
            scheduleModel.startDate = scheduleParamModel.endDate
            scheduleModel.maxDayForScheduleFetched = loadedSlotCount
            if (isTelehealth) {
                openScheduleOrDialog(DoctorScheduleManager.keepNewVideoVisits(scheduleModel))
            } else {
                openScheduleOrDialog(scheduleModel)
            }
            // This is reset after the screen opens, as in the no-slot branch, so the intent still
            // carries the booking request.
            bookingRequested = false
        } else {
            // No slots in any fetched window: a dialog request shows the unavailable message, and
            // any other request still opens the booking screen, which receives that message.
            progressBar?.hideProgress(requireActivity())
            if (showDialogOnLoad) {
                // When buildUnavailableMessage returns null no dialog appears, but the flag below
                // is still cleared.
                buildUnavailableMessage(scheduleModel)?.let { msg ->
                    DialogHelper.showSimpleDialog(requireActivity(), msg, getString(R.string.ok), null).also { s ->
                        s.window?.findViewById<TextView>(R.id.tv_emergency_txt)?.text =
                            Html.fromHtml(msg)
                        s.window?.findViewById<TextView>(R.id.tv_emergency_txt)?.movementMethod = LinkMovementMethod.getInstance()
                    }
                }
                // Cleared so a later booking request on the same fragment is not mistaken for a
                // dialog request.
                showDialogOnLoad = false
            } else {
                startBookingActivity(scheduleModel)
            }
            bookingRequested = false
        }
    }

    /** Opens the appointment flow when a dialog was requested, otherwise starts the booking screen. */
    private fun openScheduleOrDialog(scheduleModel: ScheduleModel) {
        // Clears the flag before opening so a further reply cannot trigger the appointment flow
        // twice.
        if (showDialogOnLoad) {
            showDialogOnLoad = false
            DoctorScheduleManager.openAppointmentFlow(requireActivity(), scheduleModel, isTelehealth, false)
        } else {
            startBookingActivity(scheduleModel)
        }
    }

    /** Starts the booking screen for the selected doctor with the schedule data. */
    private fun startBookingActivity(scheduleModel: ScheduleModel) {
        // Computed here as well, so a model that has days but no visit types still carries the
        // no-visit-type text to the details screen.
        val message = buildUnavailableMessage(scheduleModel)
        // Builds nothing if the fragment is detached, in which case the booking screen is silently
        // not started.
        val intent = context?.let { ctx ->
            DoctorDetailsIntents.createDetailsIntent(
                ctx, selectedDoctor, scheduleModel, message, bookingRequested, isTelehealth, false
            )
        }
        intent?.let { startActivity(it) }
    }

    /**
     * Toggles the favorite state of a doctor. Removing a favorite asks for
     * confirmation first; docList, when given, loses the doctor too.
     */
    fun toggleFavorite(
        doctorModel: DoctorModel,
        docList: ArrayList<DoctorModel>? = null,
        searchResultAdapter: DoctorResultsAdapter
    ) {
        val app = RushApplication.instance
        // When the favorites feature is disabled in the default config, the tap does nothing at
        // all.
        if (!app.defaultConfig.isFeatureEnabled()) return

        val activity = requireActivity() as SearchDoctorActivity
        val favoriteList = activity.favoriteList

        // Favorites are matched by NPI, not by object identity, so a different DoctorModel
        // instance for the same doctor counts as a favorite.
        if (favoriteList.contains(doctorModel.npi)) {
            // Confirmation dialog before removing a favorite
            val confirmListener = View.OnClickListener {
                doctorModel.isFavorite = false
                favoriteList.remove(doctorModel.npi)

                // Only the list passed in is changed; onShowMore passes null, so there the doctor
                // stays in the visible list and only its flag changes.
                docList?.remove(doctorModel)

                val activity = requireActivity() as SearchDoctorActivity
                activity.refreshAllTabs()

                // A null list gives false here, so only a list emptied by this removal switches
                // back to the search tab.
                if (docList?.isEmpty() == true) {
                    activity.showSearchTab()
                }
                searchResultAdapter.notifyDataSetChanged()
            }
            DialogHelper.showCancelableDialog(
                activity, getString(R.string.remove_favorite_list_dialog), false,
                getString(R.string.yes), getString(R.string.no),
                confirmListener, null
            )
        } else {
            // Adding needs no confirmation and updates the model, the shared list and the adapter
            // at once.
            doctorModel.isFavorite = true
            favoriteList.add(doctorModel.npi)
            searchResultAdapter.notifyDataSetChanged()
            (requireActivity() as SearchDoctorActivity).refreshAllTabs()
        }
    }

    private fun showFavoritesTab() {
        val fm = activity?.supportFragmentManager
        val transaction = fm?.beginTransaction()
        // Uses the host activity's fragment manager and a fixed tag, so each call replaces
        // whatever result fragment is already in that container.
        val fragment = SearchProviderResultFragment.newInstance(docList, searchParamModel, "FromFavorite", totalRecords)
        transaction?.replace(
            R.id.fragment_container_favorite_doctors_main,
            fragment, "favorite_doctors_tab_tab"
        )?.commit()
    }

    override fun onShowMore(doctor: DoctorModel) {
        // The adapter must already be set, because the non-null assertion throws when
        // searchResultAdapter is still null.
        toggleFavorite(doctor, null, searchResultAdapter!!)
    }

    override fun onDoctorClicked(doctor: DoctorModel) {
        showAvailabilityDialog(doctor)
    }

    /**
     * Loads the 30-day schedule window starting from today for the given doctor.
     */
    private fun loadScheduleFor(doctor: DoctorModel) {
        // Resets pagination for every new doctor; pendingSlots is not cleared here and relies on
        // having been emptied when the previous reply was delivered.
        loadedSlotCount = 30
        // The end date comes from ViewUtils, while the start date is formatted below as yyyy-MM-dd
        // in the US locale.
        val endDate = ViewUtils.instance.addDaysToDate(null, 30)
        selectedDoctor = doctor
        val calendar = java.util.Calendar.getInstance()
        val startDate = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(calendar.time)
        // The doctor is identified by NPI, and this same model is mutated later for any further
        // pages.
        scheduleParamModel = ScheduleParamModel(startDate, endDate, doctor.npi, "NPI")
        doctorScheduleViewModel.loadSchedule(scheduleParamModel)
    }

    /** Loads the schedule and shows the availability dialog. */
    private fun showAvailabilityDialog(doctor: DoctorModel) {
        showDialogOnLoad = true
        loadScheduleFor(doctor)
    }

    /** Loads the schedule, then opens the booking screen. */
    private fun loadScheduleForBooking(doctor: DoctorModel) {
        bookingRequested = true
        loadScheduleFor(doctor)
    }

    /**
     * Bound to the view lifecycle, so replies stop arriving once the view is destroyed and resume
     * with the view.
     */
    private fun observeSchedule() {
        doctorScheduleViewModel.liveData.observe(
            viewLifecycleOwner
        ) { handleScheduleState(it) }
    }

    override fun onCallDoctor(doctor: DoctorModel) {
        // Sets neither flag, so a reply with slots opens the booking screen with bookingRequested
        // false.
        loadScheduleFor(doctor)
    }

    private fun handleScheduleState(scheduleState: Resource<*>) {
        scheduleState.let {
            when (it.status) {
                ResourceState.SUCCESS -> {
                    // A successful reply without data is treated like an empty schedule but skips
                    // pagination entirely.
                    if (scheduleState.data != null) {
                        // Kept so the most recent successful schedule is still available after
                        // handling.
                        lastSchedule = it.data as ScheduleModel
                        handleScheduleResult(it.data as ScheduleModel)
                    }else{
                        progressBar?.hideProgress(requireActivity())
                        DialogHelper.showSimpleDialog(
                            requireActivity(), getString(R.string.no_slot_available),
                            getString(R.string.ok), null
                        )
                        // Both flags are reset so the next click starts from a clean state.
                        showDialogOnLoad = false
                        bookingRequested = false
                    }
                }
                ResourceState.ERROR -> {
                    progressBar?.hideProgress(requireActivity())
                    // Build the user-visible message up-front so that both
                    // the dialog and the booking screen share the same error string.
                    val errorMsg = when (it.message) {
                        "INVALID-PROVIDER" ->
                            getString(R.string.invalid_provide_msg, "(888)352-7874", "(888) 352-RUSH (7874)")
                        "SYSTEM-NOT-ENABLED" ->
                            getString(R.string.doctor_search_system_not_enabled_err_msg, getString(R.string.rush_contact_number))
                        else -> it.message!!
                    }
                    // The message may hold HTML, so in the dialog it is rendered with
                    // Html.fromHtml and its links are made tappable.
                    if (showDialogOnLoad) {
                        DialogHelper.showSimpleDialog(requireActivity(), errorMsg, getString(R.string.ok), null).also { s ->
                            s.window?.findViewById<TextView>(R.id.tv_emergency_txt)?.text =
                                Html.fromHtml(errorMsg)
                            s.window?.findViewById<TextView>(R.id.tv_emergency_txt)?.movementMethod = LinkMovementMethod.getInstance()
                        }
                        showDialogOnLoad = false
                    } else {
                        // Open the booking screen with the error message and no schedule.
                        val intent = context?.let { ctx ->
                            DoctorDetailsIntents.createDetailsIntent(
                                ctx, selectedDoctor, null,
                                errorMsg, bookingRequested, isTelehealth, false
                            )
                        }
                        intent?.let { startActivity(it) }
                    }
                    // Reset after the intent is built, since the intent has to carry the original
                    // value.
                    bookingRequested = false
                }
                ResourceState.LOADING -> {
                    // Shown on every loading update, including each extra page requested during
                    // pagination.
                    progressBar?.showProgress(requireActivity())
                }
                else -> {}
            }
        }
    }

    companion object {
        fun newInstance(
            fromSearchDoctorTab: Boolean,
            doctors: List<ProviderModel>,
            searchParamModel: ProviderSearchParamModel,
            totalRecords: Int
        ): SearchDoctorResultsFragment {
            val fragment = SearchDoctorResultsFragment()
            val args = Bundle()
            args.putBoolean("fromSearchDoctorTab", fromSearchDoctorTab)
            // The cast expects the caller to pass an ArrayList, because the bundle API needs one.
            args.putParcelableArrayList("doc_all", doctors as ArrayList<ProviderModel>)
            args.putParcelable("search_param", searchParamModel)
            args.putInt("total_records", totalRecords)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            fromSearchDoctorTab = it.getBoolean("fromSearchDoctorTab")
            // Missing arguments fall back to an empty list and an all-null search model, so the
            // lateinit fields are set whenever arguments exist.
            docList = it.getParcelableArrayList("doc_all") ?: arrayListOf()
            searchParamModel = it.getParcelable("search_param") ?: ProviderSearchParamModel(null, null, null, null, null, null)
            totalRecords = it.getInt("total_records")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FavoriteDoctorsBinding.inflate(inflater, container, false)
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
        // Both view models are scoped to this fragment and built by the host activity's factory,
        // so each one lives exactly as long as this fragment.
        favoriteDoctorViewModel = ViewModelProvider(
            this,
            (requireActivity() as SearchDoctorActivity).viewModelFactory
        )[DoctorSearchViewModel::class.java]

        doctorScheduleViewModel = ViewModelProvider(
            this,
            (requireActivity() as SearchDoctorActivity).viewModelFactory
        )[DoctorScheduleViewModel::class.java]

        // Registered before any click can start a load, so no schedule reply is missed.
        observeSchedule()

        // Maximum number of schedule days to fetch, from the app configuration
        val app = RushApplication.instance
        // Only a value that parses as an integer replaces the default, for example "90" gives 90,
        // while a missing or non-numeric value keeps 30.
        RushApplication.deployedConfig?.providerScheduleDays?.toIntOrNull()?.let {
            maxScheduleRecords = it
        }

        showFavoritesTab()

        // When opened from the Search Doctor tab, show the "Login Required"
        // dialog; its OK returns the user to the Search Doctor tab.
        if (fromSearchDoctorTab && app.defaultConfig.userId == null) {
            // Shown only to a user without an id who arrived from the search tab, and its OK sends
            // them back to that tab.
            DialogHelper.showDialogWithCancelFlag(
                requireActivity(),
                getString(R.string.login_required_message),
                getString(R.string.ok),
                { onLoginRequiredOk(it) },
                false
            )
        }
    }

    /** Returns to the Search Doctor tab. */
    private fun onLoginRequiredOk(view: View) {
        (requireActivity() as SearchDoctorActivity).showSearchTab()
    }

    /**
     * Sets bookingRequested, so the reply opens the booking screen with the request marked, even
     * when no slots are found.
     */
    override fun onAddDoctor(doctor: DoctorModel) {
        loadScheduleForBooking(doctor)
    }
}
