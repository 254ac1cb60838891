/*
 * Shows a paged list of providers and, when one is picked, walks that provider's schedule forward
 * until open days turn up, then opens either the appointment flow or a doctor-details screen.
 * Three view models feed it through LiveData observed in onViewCreated: provider search pages
 * arrive in handleProviderSearchResult, schedule windows in handleScheduleState, and a single
 * doctor lookup by npi in handleDoctorSearchResult, whose result starts the details screen. The
 * flags isBookingRequested and isSlotRequested, set by onCallDoctor and onBookDoctor, decide at
 * the end of the schedule walk whether booking opens directly or details load, and the finishing
 * paths reset them. Arguments must come from newInstance, and the host activity must be a
 * SearchDoctorActivity because the lifecycle steps cast it.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.databinding.FragmentSearchProviderResultBinding
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.ui.base.HelpOverlayActivity
import edu.ralritor.mobile.util.DoctorScheduleManager as AppointmentNavigator
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.DoctorScheduleController
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class SearchProviderResultFragment : BaseFragment(), DoctorResultAdapter.DoctorActionListener,
    SearchDocCallback, DoctorScheduleController.ScheduleListener {

    companion object {

        /**
         * Packs the first page of providers, the search parameters that produced it, the flow
         * label and the server's total record count under the keys onCreate reads back; the
         * providers list must be an ArrayList at runtime, since the cast below throws otherwise.
         */
        fun newInstance(
            providers: List<ProviderModel>,
            providerSearchParam: ProviderSearchParamModel,
            flow: String,
            totalRecords: Int
        ): SearchProviderResultFragment {
            val fragment = SearchProviderResultFragment()
            fragment.arguments = Bundle().apply {
                putParcelableArrayList("doc_all", providers as ArrayList<ProviderModel>)
                putParcelable("search_param", providerSearchParam)
                putString("currentFlow", flow)
                putInt("total_records", totalRecords)
            }
            return fragment
        }
    }

    /**
     * Total number of providers across all pages as reported by the server; it is only used to
     * derive maxPages.
     */
    private var totalRecords: Int = 0

    private lateinit var viewModelFactory: ViewModelProvider.Factory
    private var adapter: DoctorResultAdapter? = null
    private lateinit var searchParamModel: ProviderSearchParamModel
    private lateinit var searchViewModel: ProviderSearchViewModel
    private lateinit var doctorScheduleViewModel: DoctorScheduleViewModel

    /**
     * allLoaded stops paging once the last page has been requested; loading blocks a second page
     * request while one is in flight.
     */
    private var allLoaded = false
    private var loading = false

    /**
     * Days of schedule requested so far for the selected doctor, compared against
     * maxScheduleOffset to stop the forward search; 30 stays the limit unless the deployed config
     * supplies a number.
     */
    private var scheduleOffset = 0
    private var maxScheduleOffset = 30
    private lateinit var scheduleParamModel: ScheduleParamModel
    private var currentSchedule: ScheduleModel? = null

    /**
     * isBookingRequested makes a found slot open the appointment flow, and it shows a dialog when
     * nothing is found; isSlotRequested marks a walk that ends on the details screen.
     */
    private var isBookingRequested = false
    private var isSlotRequested = false
    /**
     * When true, search pages are gathered into favoriteProviders rather than the visible list,
     * and found schedules are narrowed to new video visits before booking.
     */
    var isNewVisitFlow = false

    private var progressBar: ProgressBar? = null
    private lateinit var preference: SharedPreferences
    private lateinit var appointmentUtils: DoctorScheduleController
    /**
     * Number of result pages, computed once in onCreate from totalRecords and the page size.
     */
    private var maxPages = 0
    private lateinit var npiSearchViewModel: SearchDoctorViewModel

    // Cached for the final details load:
    private var lastSchedule: ScheduleModel? = null
    /**
     * Cached together with lastSchedule right before the doctor lookup, so
     * handleDoctorSearchResult can pass both to the details screen when the lookup returns.
     */
    private var unavailableMessage: String? = null
    private var pageSize = 25

    // collect visitTypes across schedule calls
    private val pendingSlots: MutableList<ScheduleModel.ScheduleDay> = mutableListOf()

    private lateinit var binding: FragmentSearchProviderResultBinding
    private lateinit var providers: MutableList<ProviderModel>
    private var currentFlow: String = ""

    /**
     * Receives the providers from search pages loaded in the new-visit flow; the adapter never
     * shows this list.
     */
    private var favoriteProviders = ArrayList<ProviderModel>()
    /**
     * Set by startScheduleFlow; the schedule and lookup handlers read its npi, so it must be
     * assigned before any schedule result arrives.
     */
    private lateinit var selectedDoctor: ProviderModel

    // --------------------------------------------------------------------
    // onCreate / onCreateView / onViewCreated
    // --------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing config or a providerScheduleDays value that does not parse as an integer
        // leaves the default of 30 days.
        RushApplication.getDeployedConfig()?.let { config ->
            config.providerScheduleDays.toIntOrNull()?.let {
                maxScheduleOffset = it
            }
        }

        arguments?.let {
            providers =
                arguments?.getParcelableArrayList("doc_all")!!
            searchParamModel =
                arguments?.getParcelable("search_param")!!
            currentFlow = arguments?.getString("currentFlow") ?: ""
            totalRecords = arguments?.getInt("total_records") ?: 0
            // Rounds up to whole pages, e.g. 60 records with pageSize 25 gives 60 / 25 = 2 plus 1
            // for the remainder 10, so 3 pages; pageSize must be non-zero.
            maxPages =
                totalRecords / searchParamModel.pageSize + if (totalRecords % searchParamModel.pageSize > 0) 1 else 0
        }

        // The preferences must be stored before the first scroll, because showHelpOverlay reads
        // them through getPreferences.
        setPreferences((activity as SearchDoctorActivity).preferenceAccessor)
        // All three view models are scoped to this fragment but built with the activity's factory,
        // so they live as long as this fragment instance.
        searchViewModel =
            ViewModelProvider(
                this,
                (activity as SearchDoctorActivity).viewModelFactory
            )[ProviderSearchViewModel::class.java]

        doctorScheduleViewModel =
            ViewModelProvider(
                this,
                (activity as SearchDoctorActivity).viewModelFactory
            )[DoctorScheduleViewModel::class.java]

        npiSearchViewModel =
            ViewModelProvider(
                this,
                (activity as SearchDoctorActivity).viewModelFactory
            )[SearchDoctorViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            FragmentSearchProviderResultBinding.inflate(inflater, container, false)
        val root = binding.root

        // Runs before onViewCreated attaches any observer, so the first page is shown straight
        // from the arguments.
        setupRecyclerView(root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looked up in the activity's layout, not this fragment's, so it may be null and every use
        // is null-safe.
        progressBar = activity?.findViewById(R.id.progressBar_search_doc_result)

        // Observe search results from ViewModel
        observeSearchViewModel()
        // Observe schedule results
        observeDoctorSchedule()
        // Observe NPI search results
        observeNpiSearch()
        // Config the controller:
        setupAppointmentUtils()
    }

    // --------------------------------------------------------------------
    // Recycler Setup & LoadMore
    // --------------------------------------------------------------------
    private fun setupRecyclerView(view: View) {
        // The adapter holds the same providers list that later pages are appended to, so appending
        // plus notifyDataSetChanged is enough to show them.
        adapter =
            DoctorResultAdapter(activity?.applicationContext, providers as ArrayList<ProviderModel>, this)
        // Must come after the adapter is built, because onSearchComplete passes adapter with a
        // non-null assertion.
        onSearchComplete()

        val layoutManager =
            LinearLayoutManager(activity?.applicationContext, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.tab_recyclerView_search_doc_result)!!.also { recyclerView ->
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            // Each scroll event both tries the one-time help overlay and checks whether the end of
            // the list is near.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Show help messages
                    showHelpOverlay(recyclerView)

                    // Check if we need to load more items (pagination)
                    loadNextPageIfNeeded(layoutManager)
                }
            })
        }
    }

    private fun setupAppointmentUtils() {
        // The controller gets the same searchParamModel instance that loadMoreProviders advances
        // page by page.
        appointmentUtils = DoctorScheduleController(
            searchParamModel,
            searchViewModel,
            doctorScheduleViewModel
        ).apply {
            setScheduleListener(this@SearchProviderResultFragment)
        }
    }

    // --------------------------------------------------------------------
    // Observe ViewModel outcomes
    // --------------------------------------------------------------------
    private fun observeSearchViewModel() {
        searchViewModel.liveData().observe(viewLifecycleOwner) {
            handleProviderSearchResult(it)
        }
    }

    /**
     * Turns each search page state into list updates: loading shows a load-more row or the
     * progress bar, success appends providers or hands them to the controller, error shows the
     * message and unlocks paging.
     */
    private fun handleProviderSearchResult(state: Resource<*>) {
        when (state.status) {
            ResourceState.SUCCESS -> {
                val result = state.data as ProviderSearchModel?
                val providerCount = result?.providers?.size
                adapter?.showLoadMore = false
                // Only a provider list of size zero shows the no-results toast.
                if (providerCount == 0) {
                    activity?.apply {
                        Toast.makeText(
                            this,
                            getString(R.string.no_doc_found),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    if (isNewVisitFlow) {
                        favoriteProviders.addAll(result!!.providers as Collection<ProviderModel>)
                        // With at least 350 total records the controller's applyFilters takes
                        // over; below that the progress bar is hidden and favoriteProviders is
                        // left as collected.
                        if (350 <= result.totalRecords) {
                            appointmentUtils.applyFilters()
                        } else {
                            progressBar?.hideProgress(activity)
                        }
                    } else {
                        // Appends to the adapter's own list, then marks favorites on the whole
                        // list before redrawing.
                        providers.addAll(result?.providers!!)
                        onSearchComplete()
                        adapter?.notifyDataSetChanged()
                    }
                }

                // Cleared after either branch so that the next scroll near the end can request
                // another page.
                loading = false
            }

            ResourceState.ERROR -> {
                activity?.apply {
                    Toast.makeText(
                        this,
                        state.message.toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                pageSize -= 25
                // An error also unlocks paging and hides both the load-more row and the progress
                // bar.
                loading = false
                adapter?.showLoadMore = false
                progressBar?.hideProgress(activity)
            }

            ResourceState.LOADING -> {
                // The new-visit flow blocks with the progress bar; otherwise the adapter's
                // load-more row appears and loading stops duplicate page requests.
                if (isNewVisitFlow) {
                    progressBar?.showProgress(activity)
                } else {
                    loading = true
                    adapter?.showLoadMore = true
                    adapter?.notifyDataSetChanged()
                }
            }

            else -> { /* ignore */
            }
        }
    }

    private fun observeDoctorSchedule() {
        doctorScheduleViewModel.liveData.observe(viewLifecycleOwner) {
            handleScheduleState(it)
        }
    }

    private fun observeNpiSearch() {
        npiSearchViewModel.doctorLiveData.observe(viewLifecycleOwner) {
            handleDoctorSearchResult(it)
        }
    }

    /* ───────────── NPI search LiveData ───────────── */
    private fun handleDoctorSearchResult(state: Resource<*>) {
        when (state.status) {
            ResourceState.SUCCESS -> {
                progressBar?.visibility = View.GONE

                (state.data as DoctorSearchModel?)?.doctors?.let { resultSet ->
                    var intent: Intent? = null
                    context?.let { context ->
                        val selectedDoctor = resultSet.first()
                        intent = DoctorDetailsIntents.createDetailsIntent(
                            context,
                            selectedDoctor,
                            lastSchedule,
                            unavailableMessage,
                            isSlotRequested,
                            selectDifferentDoctor = isNewVisitFlow,
                            isFromCareTeam = false
                        )
                    }
                    // The intent stays null when the fragment has no context, and in that case
                    // nothing is started.
                    intent?.let { startActivity(it) }
                }
            }

            ResourceState.ERROR -> {
                // The no-network message only hides the progress bar; every other error also shows
                // its text in a toast.
                if (state.message.toString() == getString(R.string.no_network_available_message)) {
                    progressBar?.visibility = View.GONE
                } else {
                    progressBar?.visibility = View.GONE
                    context?.let {
                        Toast.makeText(
                            it,
                            state.message.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            ResourceState.LOADING -> {
                progressBar?.visibility = View.VISIBLE
            }

            else -> {}
        }
    }

    /**
     * Receives one schedule window per request; success feeds showScheduleForSelected, which may
     * request the next window and so come back here, and error ends the walk.
     */
    private fun handleScheduleState(state: Resource<*>) {
        when (state.status) {
            ResourceState.SUCCESS -> {
                // Non-null data continues the slot search; null data ends it at once with a
                // no-slot dialog and both flags cleared.
                state.data?.let {
                    currentSchedule = state.data as ScheduleModel
                    showScheduleForSelected(state.data as ScheduleModel)
                } ?: run {
                    progressBar?.hideProgress(activity)
                    DialogHelper.showSimpleDialog(
                        activity as Activity, getString(R.string.no_slot_available),
                        getString(R.string.ok), null
                    )
                    isBookingRequested = false
                    isSlotRequested = false
                }
            }

            ResourceState.ERROR -> {
                progressBar?.hideProgress(activity)
                // The message is required to be non-null; the two known error codes are swapped
                // for readable text from string resources, and any other text is shown unchanged.
                var msg: String = state.message!!
                when (msg) {
                    "INVALID-PROVIDER" -> {
                        msg = getString(
                            R.string.invalid_provide_msg,
                            "(555)010-0199",
                            "(555) 010-CARE (0199)"
                        )
                    }

                    "SYSTEM-NOT-ENABLED" -> {
                        msg = getString(R.string.doctor_search_system_not_enabled_err_msg, getString(R.string.rush_contact_number))
                    }

                    else -> {}
                }

                // A booking request shows the error in a dialog; otherwise the details screen
                // still opens, with no schedule and this message.
                if (isBookingRequested) {
                    val dialog = DialogHelper.showSimpleDialog(
                        activity = activity as Activity,
                        message = msg,
                        negativeBtnLabel = getString(R.string.ok),
                        negativeButtonClickListener = null
                    )

                    dialog?.apply {
                        // The message is parsed as HTML so that markup in the string resources
                        // renders, and LinkMovementMethod makes its links tappable.
                        val textView = window?.findViewById<TextView>(R.id.tv_emergency_txt)!!
                        textView?.text = HtmlCompat.fromHtml(msg, HtmlCompat.FROM_HTML_MODE_LEGACY)

                        val textView1 = window?.findViewById<TextView>(R.id.tv_emergency_txt)!!
                        textView1?.movementMethod = LinkMovementMethod.getInstance()
                    }
                    isBookingRequested = false
                } else {
                    // Silent → store last info and kick off NPI search for details load
                    lastSchedule = null
                    unavailableMessage = msg
                    npiSearchViewModel.loadDoctor(selectedDoctor.npi)
                }

                // Runs on both branches, so a failed window always clears the slot request.
                isSlotRequested = false
            }

            ResourceState.LOADING -> {
                progressBar?.showProgress(activity)
            }

            else -> { /* ignore */
            }
        }
    }

    /**
     * Runs on every scroll but is gated by the SearchResultsScreen preference, which defaults to
     * true and is written false before any position is measured, so the overlay is attempted at
     * most once even when no item view is laid out.
     */
    private fun showHelpOverlay(recyclerView: RecyclerView) {
        val intent =
            Intent(
                activity,
                HelpOverlayActivity::class.java
            )
        if (getPreferences().getBoolean(
                "SearchResultsScreen",
                true
            )
        ) {
            PreferencesHelper.putPreference(
                getPreferences(),
                "SearchResultsScreen", false
            )
            // The top of the window's visible frame, added so overlay positions account for the
            // status bar.
            val statusBarHeight =
                Rect().apply { activity?.window?.decorView?.getWindowVisibleDisplayFrame(this) }.top
            val layoutManager = recyclerView.layoutManager!!

            val firstItemView = layoutManager.findViewByPosition(0)
            firstItemView?.apply {
                // Points below two thirds of the first card, e.g. y 0, statusBarHeight 72 and
                // height 300 give 0 + 72 + 300 * 2 / 3 = 272.
                val firstItemDocCardViewY = y + statusBarHeight + this.height * 2 / 3
                intent.putExtra("AddHelpOverlay1Direction", "MiddleUp")
                intent.putExtra("AddHelpOverlay1x", 0)
                intent.putExtra(
                    "AddHelpOverlay1y",
                    firstItemDocCardViewY
                )
                intent.putExtra(
                    "AddHelpOverlay1Text",
                    getString(R.string.help_overlay_click_onCardMsg)
                )
            }

            val secondItemView = recyclerView.layoutManager!!.findViewByPosition(1)
            secondItemView?.apply {
                val imageView_provider_profile_image =
                    findViewById<ImageView>(R.id.imageview_doc_search_result_doc_outer_ring)!!
                val textview_add_to_favorite =
                    findViewById<TextView>(R.id.textView_doc_search_result_add_to_list)!!

                // Each x extra is the text size of a row view, not a coordinate taken from the
                // layout.
                val secondItemAddFavoriteX = textview_add_to_favorite.textSize
                val secondItemDocCardViewY =
                    this.height + imageView_provider_profile_image.height + textview_add_to_favorite.y * 2 / 3
                intent.putExtra("AddHelpOverlay2Direction", "Left")
                intent.putExtra("AddHelpOverlay2x", secondItemAddFavoriteX)
                intent.putExtra("AddHelpOverlay2y", secondItemDocCardViewY)
                intent.putExtra(
                    "AddHelpOverlay2Text",
                    getString(R.string.help_overlay_addRemoveFavoriteMsg)
                )
            }

            val thirdItemView = recyclerView.layoutManager!!.findViewByPosition(2)
            thirdItemView?.apply {
                val imageView_provider_profile_image =
                    findViewById<ImageView>(R.id.imageview_doc_search_result_doc_outer_ring)!!
                val textview_call =
                    findViewById<TextView>(R.id.textView_doc_search_result_add_to_list_txt)!!
                val textview_book_appointment =
                    findViewById<TextView>(R.id.textView_doc_search_result_call)!!

                val thirdItemBookAppX = textview_call.textSize
                val thirdItemDocCardViewY =
                    (((imageView_provider_profile_image.height + this.height * 2)) + textview_book_appointment.y)
                intent.putExtra("AddHelpOverlay3Direction", "Right")
                intent.putExtra("AddHelpOverlay3x", thirdItemBookAppX)
                intent.putExtra(
                    "AddHelpOverlay3y",
                    thirdItemDocCardViewY
                )
                intent.putExtra(
                    "AddHelpOverlay3Text",
                    getString(R.string.help_overlay_clickBookAppointmentBtnMsg)
                )
            }

            val fourthItemView = recyclerView.layoutManager!!.findViewByPosition(3)
            fourthItemView?.apply {
                val imageView_provider_profile_image =
                    findViewById<ImageView>(R.id.imageview_doc_search_result_doc_outer_ring)!!
                val textview_call =
                    findViewById<TextView>(R.id.textView_doc_search_result_call)!!

                val fourthItemBookAppX = textview_call.textSize
                // Same pattern as the third card but with three card heights, e.g. 80 + 300 * 3 +
                // 40 = 1020.
                val fourthItemDocCardViewY =
                    (((imageView_provider_profile_image.height + this.height * 3)) + textview_call.y)
                intent.putExtra("AddHelpOverlay4Direction", "SecondLeft")
                intent.putExtra("AddHelpOverlay4x", fourthItemBookAppX)
                intent.putExtra(
                    "AddHelpOverlay4y",
                    fourthItemDocCardViewY
                )
                intent.putExtra(
                    "AddHelpOverlay4Text",
                    getString(R.string.help_overlay_clickCallDoctorBtnMsg)
                )
            }

            // The overlay starts if at least one of the first four positions is laid out; extras
            // for the missing cards are simply absent.
            if (firstItemView != null || secondItemView != null || thirdItemView != null || fourthItemView != null) {
                startActivity(intent)
            }
        }
    }

    /**
     * Pages when the last visible row reaches the end, e.g. 6 visible children starting at
     * position 19 with 25 items gives 25 >= 25; lists shorter than 25 items never page.
     */
    private fun loadNextPageIfNeeded(layoutManager: LinearLayoutManager) {
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        if (!loading &&
            !allLoaded &&
            (visibleItemCount + firstVisibleItemPosition) >= totalItemCount &&
            firstVisibleItemPosition >= 0
        ) {
            if (totalItemCount >= 25) {
                loadMoreProviders()
            }
        }
    }

    /**
     * The page is still requested when the limit is reached, e.g. with maxPages 3 a pageNumber
     * going from 2 to 3 sets allLoaded and fetches page 3, and no later scroll asks again.
     */
    private fun loadMoreProviders() {
        searchParamModel.pageNumber += 1
        if (searchParamModel.pageNumber >= maxPages) {
            allLoaded = true
        }
        searchViewModel.search(searchParamModel)
    }

    /** Build reasonable message when nothing is displayable. */
    private fun buildUnavailableMessage(schedule: ScheduleModel): String? = when {
        // With no schedule days, the visit-not-available text with the two contact numbers is
        // returned; the lastName check does not change the result.
        schedule.scheduleDays.isEmpty() -> {
            val providerInfo = selectedDoctor.name?.lastName
            if (providerInfo != null)
                getString(
                    R.string.visit_not_available_msg,
                    "(555)-010-0199",
                    "(555)-010-CARE (0199)"
                )
            else
                getString(
                    R.string.visit_not_available_msg,
                    "(555)-010-0199",
                    "(555)-010-CARE (0199)"
                )
        }

        // has days but zero slots
        schedule.visitTypes.isEmpty() -> {
            // Days exist but no visit types; when both lists have entries the result is null and
            // no message is shown.
            getString(R.string.no_slot_available)
        }

        else -> null
    }

    /** Happy-path slot flow — figure out days until we find a slot. */
    private fun showScheduleForSelected(schedule: ScheduleModel) {
        // Collects days over successive 30-day windows; e.g. with maxScheduleOffset 90 and no days
        // found, requests cover days 30–60 and then 60–90, and at offset 90 the loop stops.
        if (schedule.scheduleDays.isNotEmpty()) {
            pendingSlots.addAll(schedule.scheduleDays)
        }
        // if no slots in these 30 days, keep pulling the next 30, up to maxScheduleOffset
        if (pendingSlots.isEmpty() && scheduleOffset < maxScheduleOffset) {
            scheduleOffset += 30
            // Each new window starts where the last one ended, and its response comes back through
            // handleScheduleState to this method.
            scheduleParamModel.startDate = scheduleParamModel.endDate
            scheduleParamModel.endDate =
                ViewUtils.addDaysToDate(scheduleParamModel.endDate, 30)
            doctorScheduleViewModel.loadSchedule(scheduleParamModel)
            return
        }

        // finished looping; either we have slots, or we've hit our max days
        if (pendingSlots.isNotEmpty()) {
            // The latest response object is reused to carry every collected day, with startDate at
            // the end of the last window and the number of days fetched.
            schedule.scheduleDays = pendingSlots.toList()
            pendingSlots.clear()
            progressBar?.hideProgress(activity)
            schedule.startDate = scheduleParamModel.endDate
            schedule.maxDayForScheduleFetched = scheduleOffset
            // Proceed to booking flow
            isSlotRequested = false
            if (isNewVisitFlow) {
                // The new-visit flow narrows the schedule to new video visit types before booking.
                val visitTypeGroup = DoctorScheduleController.filterNewVideoVisits(schedule)
                openBooking(visitTypeGroup)
            } else
                openBooking(schedule)
        } else {
            progressBar?.hideProgress(activity)
            // With no days found, a booking request shows the unavailable message in the HTML
            // dialog; otherwise the details screen opens through the doctor lookup.
            if (isBookingRequested) {
                buildUnavailableMessage(schedule)?.let {
                    val dialog = DialogHelper.showSimpleDialog(
                        activity = activity as Activity,
                        message = it,
                        negativeBtnLabel = getString(R.string.ok),
                        negativeButtonClickListener = null
                    )

                    dialog?.apply {
                        val textView = window?.findViewById<TextView>(R.id.tv_emergency_txt)!!
                        textView?.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)

                        val textView1 = window?.findViewById<TextView>(R.id.tv_emergency_txt)!!
                        textView1?.movementMethod = LinkMovementMethod.getInstance()
                    }
                }
                isBookingRequested = false
            } else {
                requestNpiSearch(schedule)
            }
            isSlotRequested = false
        }
    }

    /**
     * Caches the schedule and its message for handleDoctorSearchResult, which reads them only when
     * the lookup by npi succeeds.
     */
    private fun requestNpiSearch(schedule: ScheduleModel) {
        lastSchedule = schedule
        unavailableMessage = buildUnavailableMessage(schedule)
        npiSearchViewModel.loadDoctor(selectedDoctor.npi)
    }

    /** Launch booking if user pressed Book.  */
    private fun openBooking(schedule: ScheduleModel) {
        // The flag is cleared before the appointment flow opens so that a later walk does not book
        // by mistake.
        if (isBookingRequested) {
            isBookingRequested = false
            AppointmentNavigator.openAppointmentFlow(activity as Activity, schedule, isNewVisitFlow, false )
        } else {
            /**
             * Otherwise the NPI search is requested for the selected doctor first,
             * and its result opens the doctor details screen with the schedule.
             **/
            requestNpiSearch(schedule)
        }
    }

    /**
     * Marks the walk as a booking request, so a found slot opens the appointment flow and no slot
     * shows a dialog; reached from onBook.
     */
    fun onCallDoctor(providerModel: ProviderModel) {
        isBookingRequested = true
        startScheduleFlow(providerModel)
    }

    /**
     * Marks the walk as a slot request that ends on the details screen; reached from onDetails.
     */
    fun onBookDoctor(providerModel: ProviderModel) {
        isSlotRequested = true
        startScheduleFlow(providerModel)
    }

    /**
     * Resets the walk to one 30-day window starting today, with today formatted as yyyy-MM-dd in
     * the US locale, and requests it by the provider's npi.
     */
    fun startScheduleFlow(providerModel: ProviderModel) {
        scheduleOffset = 30
        val endDate = ViewUtils.addDaysToDate(expirationDate = 30)
        selectedDoctor = providerModel
        val startDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time)!!
        scheduleParamModel = ScheduleParamModel(startDate, endDate, providerModel.npi, "NPI")
        doctorScheduleViewModel.loadSchedule(scheduleParamModel)
    }

    override fun onDetails(providerModel: ProviderModel) {
        onBookDoctor(providerModel)
    }

    /**
     * Only works when the feature is enabled; the activity's favorite list holds npi values,
     * adding is immediate, and removing waits for confirmation in a dialog.
     */
    fun toggleFavorite(providerModel: ProviderModel) {
        val user = RushApplication.defaultConfig
        if (user.isFeatureEnabled()) {
            val favorites = (activity as SearchDoctorActivity).favoriteList
            if (favorites.contains(providerModel.npi)) {
                val clickListener: View.OnClickListener =
                    View.OnClickListener { v -> onFavoriteRemoveClick(providerModel, favorites, v) }

                DialogHelper.showCancelableDialog(
                    activity as Activity,
                    getString(R.string.remove_favorite_list_dialog),
                    false,
                    getString(R.string.yes),
                    getString(R.string.no),
                    clickListener,
                    null
                )
            } else {
                providerModel.isFavorite = true
                favorites.add(providerModel.npi)
                adapter?.notifyDataSetChanged()
                (activity as SearchDoctorActivity).refreshAllTabs()
            }
        }
    }

    /**
     * Called from the Yes button of the removal dialog; it updates the model and the shared list,
     * then refreshes this list and every tab.
     */
    private fun onFavoriteRemoveClick(
        providerModel: ProviderModel,
        favoriteList: MutableList<String>,
        v: View?
    ) {
        providerModel.isFavorite = false
        favoriteList.remove(providerModel.npi)
        adapter?.notifyDataSetChanged()
        (activity as SearchDoctorActivity).refreshAllTabs()
    }

    /**
     * Hands the whole provider list and the adapter to the activity, which marks favorites; the
     * adapter must already exist.
     */
    override fun onSearchComplete() {
        (activity as SearchDoctorActivity).markFavoriteProviders(
            providers as ArrayList<ProviderModel>,
            adapter!!
        )
    }

    /**
     * Forwards the call to the last DoctorSearchFragment in the activity's fragment manager; when
     * none is attached, nothing happens.
     */
    override fun onCall(providerModel: ProviderModel) {
        val fragments = (activity as SearchDoctorActivity).supportFragmentManager.fragments
        var fragment: Fragment? = null
        for (item in fragments) {
            if (item is DoctorSearchFragment) {
                fragment = item
            }
        }
        (fragment as DoctorSearchFragment?)?.onCall(providerModel)
    }

    override fun onAddToList(providerModel: ProviderModel) {
        toggleFavorite(providerModel)
    }

    override fun onBook(providerModel: ProviderModel) {
        onCallDoctor(providerModel)
    }

    /**
     * Must be called before any scroll, since preference is lateinit and getPreferences reads it
     * directly.
     */
    fun setPreferences(pref: SharedPreferences) {
        this.preference = pref
    }

    fun getPreferences(): SharedPreferences {
        return preference
    }
}
