/*
 * Shows a list of care-team doctors passed in through the launching intent, lets the user mark
 * doctors as favorites, and loads a chosen doctor's schedule before moving on to booking or
 * details. Favorites are fetched from the favorite view model on every resume into favoriteNpis,
 * edited only in memory by toggleFavorite, and written back on pause once a fetch has succeeded.
 * Choosing a doctor sets mode flags, then calls loadSchedule, whose results arrive through the
 * schedule view model's live data into onScheduleLoaded. That method may re-request later 30-day
 * windows before it hands the result to showSchedule, navigateToBooking or an error dialog. The
 * showEmergencyDialog and selectingDoctor flags steer those branches, and each finished outcome
 * clears them.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.remote.model.CareTeamEntity
import edu.ralritor.mobile.databinding.ActivitySearchDocResultBinding
import edu.ralritor.mobile.domain.model.FavoriteInfo
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.ui.careteam.DoctorSearchResultFragment as CareTeamFragment
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.DoctorScheduleManager
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CareTeamResultActivity : BaseActivity(),
    CareTeamDoctorAdapter.DoctorActionListener, HasAndroidInjector {

    /**
     * Upper bound, in days, for widening the schedule search. onCreate replaces it with the
     * deployed config value when that value parses as an Int. With the default of 30, loadSchedule
     * already sets the offset to 30, so no extra window is requested.
     */
    private var scheduleLimit = 30
    lateinit var androidInjector: DispatchingAndroidInjector<Any>
    /**
     * Loads the schedule without setting a mode flag, so the result follows the non-emergency
     * booking path unless an earlier flag is still set.
     */
    override fun onItemClick(doctorModel: CareTeamEntity.Doctor) {
        loadSchedule(doctorModel)
    }
    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }
    /**
     * Set by loadSchedule and then changed in place by onScheduleLoaded to move the window
     * forward, so a schedule result must never arrive before a loadSchedule call.
     */
    lateinit var scheduleParamModel: ScheduleParamModel
    /**
     * Set only by onNewIntent and never cleared here, so later schedule results are filtered
     * through keepNewVideoVisits and the flag is passed to the details intent.
     */
    private var selectDifferentDoctor = false
    /**
     * Number of days covered by the windows requested so far for the current doctor.
     */
    private var scheduleDayOffset = 0
    private var fromChatBot: Boolean = false

    private var popOnEmpty = false
    private var selectingDoctor: Boolean = false
    private var showEmergencyDialog = false
    lateinit var searchParams: DoctorSearchParamModel
    private var resumeFlag = false
    lateinit var preferences: SharedPreferences
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var searchViewModel: DoctorSearchViewModel
    lateinit var doctorScheduleViewModel: DoctorScheduleViewModel
    lateinit var favoriteViewModel: FavoriteDoctorViewModel
    var scheduleModel: ScheduleModel? = null
    var doctorAdapter: CareTeamDoctorAdapter? = null
    private lateinit var binding: ActivitySearchDocResultBinding
    lateinit var doctors: ArrayList<CareTeamEntity.Doctor>
    private lateinit var selectedDoctor: CareTeamEntity.Doctor
    /**
     * Working copy of favorite NPIs. toggleFavorite edits it and the adapter is refreshed from it,
     * while saveFavorites writes it back.
     */
    private var favoriteNpis = mutableListOf<String>()
    private var favoritesLoaded = false

    /**
     * Builds a window from today to today plus 30 days in yyyy-MM-dd form, keyed by the doctor's
     * NPI. The offset starts at 30 because this first window already covers those days.
     */
    fun loadSchedule(doctorModel: CareTeamEntity.Doctor) {
        scheduleDayOffset = 30
        val endDate = formatEndDate(days = 30)
        selectedDoctor = doctorModel
        val calendar = Calendar.getInstance()
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
        scheduleParamModel = ScheduleParamModel(
            date, endDate, doctorModel.NPI, "NPI"
        )
        doctorScheduleViewModel.loadSchedule(scheduleParamModel)
    }
    /**
     * The flag must be set before loading because the observer and onScheduleLoaded read it to
     * show a dialog or open the appointment flow.
     */
    fun loadScheduleForEmergency(doctorModel: CareTeamEntity.Doctor) {
        showEmergencyDialog = true
        loadSchedule(doctorModel)
    }

    /**
     * Marks the load as a doctor selection, which is passed to the details intent and cleared when
     * the load finishes.
     */
    fun loadScheduleForSelection(doctorModel: CareTeamEntity.Doctor) {
        selectingDoctor = true
        loadSchedule(doctorModel)
    }
    /**
     * Injection runs before super.onCreate so that viewModelFactory and the other injected fields
     * are set before any view model is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivitySearchDocResultBinding.inflate(layoutInflater)
        setContentView(binding.root)

        RushApplication.deployedConfig?.providerScheduleDays?.toIntOrNull()?.let {
            scheduleLimit = it}
        favoriteViewModel = ViewModelProvider(this,viewModelFactory).get(FavoriteDoctorViewModel::class.java)
        observeFavorites()
        val fromFlow = intent.getStringExtra("currentFlow")
        setupToolbar()
        if (fromFlow == "FromChatBot") fromChatBot = true
        setHomeVisible(true)
        searchViewModel =
            ViewModelProvider(this,viewModelFactory).get(DoctorSearchViewModel::class.java)
        doctorScheduleViewModel =
            ViewModelProvider(this, viewModelFactory).get(DoctorScheduleViewModel::class.java)
        observeScheduleViewModel()
        // Both extras are required. The !! throws if the launching intent lacks search_param or
        // doc_all.
        searchParams =
            intent.getParcelableExtra<DoctorSearchParamModel>("search_param")!!
        doctors = intent.getParcelableArrayListExtra<CareTeamEntity.Doctor>("doc_all")!!
        supportFragmentManager.beginTransaction()
            .add(
                R.id.fragment_doc_all_search_doc_result,
                CareTeamFragment.newInstance(doctors),
                "DOC_ALL_FRAG"
            ).commit()
    }

    /**
     * A relaunch carrying SELECT_DIFFERENT_DOCTOR switches to selection mode and asks the list
     * fragment to show the doctors again. The cast assumes the container holds that fragment.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent?.extras?.getBoolean("SELECT_DIFFERENT_DOCTOR") == true) {
            selectDifferentDoctor = true
            (supportFragmentManager.findFragmentById(R.id.fragment_doc_all_search_doc_result) as CareTeamFragment).showDoctors()
        }
    }

    /**
     * Persists favorite changes made while the screen was visible.
     */
    override fun onPause() {
        super.onPause()
        saveFavorites()
    }

    /**
     * Refetches favorites each time the screen returns, so the in-memory list is replaced by the
     * stored one.
     */
    override fun onResume() {
        super.onResume()
        resumeFlag = false
        loadFavorites()
    }

    /**
     * Works only for a logged-in session. It fetches by userId, with the result handled in
     * observeFavorites, or shows a login-required dialog when userId is null.
     */
    private fun loadFavorites() {
        if (RushApplication.session.isLoggedIn()) {
            val accessToken =
                RushApplication.session.userId
            if (null != accessToken) favoriteViewModel.fetchFavorite(
                RushApplication.session.userId!!
            ) else DialogHelper.showSimpleDialog(
                this,
                getString(R.string.login_required_message),
                getString(
                    R.string.ok
                ),
                null
            )
        }
    }

    private fun saveFavorites() {
        // Until a fetch has succeeded the list is not the stored one, so nothing is saved.
        if (RushApplication.session.isLoggedIn() && favoritesLoaded) {
            val favoriteInfo = FavoriteInfo(favoriteNpis)
            favoriteViewModel.saveFavorite(favoriteInfo)
        }
    }

    fun setupToolbar() {
        val toolbarTitle = getString(R.string.title_activity_care_team)
        setToolbarTitle(toolbarTitle, showBackArrow = true)
    }

    /**
     * A SUCCESS without data is treated as no slots: the user sees a dialog and both mode flags
     * are reset. LOADING only shows the progress bar.
     */
    private fun observeScheduleViewModel() {
        doctorScheduleViewModel.liveData.observe(this, Observer {
            when (it.status) {
                ResourceState.SUCCESS -> it.data?.let { model ->
                    scheduleModel = model
                    onScheduleLoaded(model)
                } ?: kotlin.run {
                    hideProgress(binding.progressBar, this@CareTeamResultActivity)
                    DialogHelper.showSimpleDialog(this,
                        getString(R.string.no_slot_available),getString(R.string.ok),null)
                    showEmergencyDialog = false
                    selectingDoctor = false
                }
                ResourceState.ERROR -> {
                    hideProgress(binding.progressBar, this@CareTeamResultActivity)
                    // Assumes every ERROR carries a message. Two known codes map to localized
                    // texts, and any other message is shown as received.
                    val errorMessage = when (val message = it.message!!) {
                        "INVALID-PROVIDER" -> {
                            getString(
                                R.string.invalid_provide_msg, "(555)010-0100",
                                "(555) 010-CARE (0100)",
                            )
                        }
                        "SYSTEM-NOT-ENABLED" -> {
                            getString(
                                R.string.doctor_search_system_not_enabled_err_msg,
                                getString(R.string.rush_contact_number)
                            )
                        }
                        else -> {
                            message
                        }
                    }
                    // In emergency mode the dialog's text view is re-rendered as HTML with
                    // clickable links. Otherwise the error is forwarded to the details screen with
                    // no schedule.
                    if (showEmergencyDialog) {
                        val dialog = DialogHelper.showSimpleDialog(this, errorMessage,getString(R.string.ok),null)
                            ?.window?.findViewById<TextView>(R.id.tv_emergency_txt)
                        dialog?.let {
                            it.text = HtmlCompat.fromHtml(
                                errorMessage,
                                FROM_HTML_MODE_LEGACY
                            )
                            it.movementMethod = LinkMovementMethod.getInstance()
                        }
                        showEmergencyDialog = false
                    } else {
                        navigateToBooking(null, errorMessage)
                    }
                    selectingDoctor = false
                }
                ResourceState.LOADING -> {
                    showProgress(binding.progressBar, this@CareTeamResultActivity)
                }
                else -> {}
            }
        })
    }
    /**
     * Passes only the adapter and no list, so toggleFavorite never removes an entry from a list
     * here. It requires doctorAdapter to be non-null.
     */
    override fun onAddToList(doctorModel: CareTeamEntity.Doctor) {
        toggleFavorite(doctorModel, searchResultAdapter = doctorAdapter!!)
    }

    /**
     * Does nothing when logged out. Removal asks for confirmation first, while adding happens at
     * once, and both only change favoriteNpis until the next saveFavorites.
     */
    fun toggleFavorite(
        doctorModel: CareTeamEntity.Doctor,
        docList: ArrayList<CareTeamEntity.Doctor>? = null,
        searchResultAdapter: CareTeamDoctorAdapter
    ) {
        if (RushApplication.session.isLoggedIn()) {
            if (favoriteNpis.contains(doctorModel.NPI)) {
                DialogHelper.showCancelableDialog(
                    this,
                    getString(R.string.remove_favorite_list_dialog),
                    false,
                    getString(R.string.yes),
                    getString(R.string.no),
                    { _ ->
                        favoriteNpis.remove(doctorModel.NPI)
                        if (popOnEmpty) {
                            docList?.remove(doctorModel)
                            if (docList?.isEmpty()!!) onBackPressed()
                        }
                        searchResultAdapter.notifyDataSetChanged()
                    },
                    null
                )
            } else {
                favoriteNpis.add(doctorModel.NPI) // Add if not in favorites
                searchResultAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Collects schedule days across successive windows until some are found. It is cleared only
     * after they are handed on.
     */
    private val scheduleSlots = mutableListOf<ScheduleModel.ScheduleDay>()

    /**
     * For example, with a limit of 90: window 0–30 is empty, so the offset becomes 60 and days
     * 30–60 are requested. If that is empty too, the offset becomes 90 and days 60–90 are
     * requested. When that is also empty, 90 < 90 fails and the no-slot branch runs. Each window's
     * end date becomes the next window's start.
     */
    private fun onScheduleLoaded(it: ScheduleModel) {
        if (it.scheduleDays.isNotEmpty()) scheduleSlots.addAll(it.scheduleDays)
        // No slots collected yet: shift the window by another 30 days until the configured limit is reached
        if (scheduleSlots.isEmpty() && scheduleDayOffset < scheduleLimit) {
            scheduleDayOffset += 30
            scheduleParamModel.startDate = scheduleParamModel.endDate
            scheduleParamModel.endDate = formatEndDate(scheduleParamModel.endDate, 30)
            doctorScheduleViewModel.loadSchedule(scheduleParamModel)
            return
        }
        if (scheduleSlots.isNotEmpty()) {
            // Replaces the last window's days with all days collected, records where fetching
            // stopped and how many days were covered, and clears the buffer for the next doctor.
            it.scheduleDays = scheduleSlots.toMutableList()
            scheduleSlots.clear()
            hideProgress(binding.progressBar, this)
            it.startDate = scheduleParamModel.endDate
            it.maxDayForScheduleFetched = scheduleDayOffset
            selectingDoctor = false
            if (selectDifferentDoctor) {
                val prepareSchedule = DoctorScheduleManager.keepNewVideoVisits(it)
                showSchedule(prepareSchedule)
            } else {
                showSchedule(it)
            }
        } else {
            // No slots were found within the limit, so an error message is built from the last
            // response's visit types and days.
            hideProgress(binding.progressBar, this@CareTeamResultActivity)
            if (showEmergencyDialog) {
                val errorMsg = buildErrorMessage(it)
                errorMsg?.let {
                    DialogHelper.showSimpleDialog(this, errorMsg,getString(R.string.ok), null)?.window?.findViewById<TextView>(
                        R.id.tv_emergency_txt
                    )?.let { dialog ->
                            dialog.text = HtmlCompat.fromHtml(
                                errorMsg,
                                FROM_HTML_MODE_LEGACY
                            )
                            dialog.movementMethod = LinkMovementMethod.getInstance()
                        }
                }
                showEmergencyDialog = false
            } else {
                navigateToBooking(it, buildErrorMessage(it))
            }
            selectingDoctor = false
        }
    }

    override fun onCall(doctorModel: CareTeamEntity.Doctor) {
        loadScheduleForSelection(doctorModel)
    }

    override fun onBookAppointment(doctorModel: CareTeamEntity.Doctor) {
        loadScheduleForEmergency(doctorModel)
    }
    /**
     * Returns null when both visit types and schedule days are present. After slots have been
     * merged in onScheduleLoaded, a non-null result can come only from empty visitTypes.
     */
    private fun buildErrorMessage(it: ScheduleModel): String? {
        return when {
            it.visitTypes.isEmpty() -> {
                when {
                    selectedDoctor.lastName != null -> getString(
                        R.string.visit_not_available_msg,
                        "(555)-010-0100", "(555)-010-CARE (0100)"
                    )
                    else -> getString(
                        R.string.visit_not_available_msg,
                        "(555)-010-0100", "(555)-010-CARE (0100)"
                    )
                }
            }
            it.scheduleDays.isEmpty()  -> {
                getString(R.string.no_slot_available)
            }
            else -> null
        }
    }

    /**
     * Requires that loadSchedule has already set selectedDoctor, and assumes the mapper returns a
     * model. The current selection flags go along with the schedule and message.
     */
    fun navigateToBooking(scheduleModel: ScheduleModel?, errorMessage: String?) {
        val detailMapper = DoctorModelMapper()
        val detailDoctommodel = detailMapper.toDoctorModel(selectedDoctor)!!
        val intent = DoctorDetailsIntents.createDetailsIntent(
            this,
            detailDoctommodel,
            scheduleModel,
            errorMessage,
            selectingDoctor,
            selectDifferentDoctor,
            true
        )
        startActivity(intent)
    }
    /**
     * Adds the given number of days to startDate, or to today when no start is given. Calendar
     * handles month and year rollover, so 30 days after the 15th of a 31-day month lands on the
     * 14th of the next month.
     */
    private fun formatEndDate(startDate: String? = null, days: Int): String {
        val resultDate = Calendar.getInstance()
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        startDate?.let {
            resultDate.time = formatter.parse(it) ?: Date()
        }
        resultDate.add(Calendar.DATE, days)
        return formatter.format(resultDate.time).also {
            Timber.d("End Date :$it")
        }
    }
    /**
     * In emergency mode the flag is cleared before the appointment flow opens. Otherwise the
     * loaded schedule goes to the details screen.
     */
    private fun showSchedule(it: ScheduleModel) {
        if (showEmergencyDialog) {
            showEmergencyDialog = false
            DoctorScheduleManager.openAppointmentFlow(
                this,
                it,
                selectDifferentDoctor,
                true
            )
        } else {
            navigateToBooking(it, buildErrorMessage(it))
        }
    }

    fun observeFavorites() {
        favoriteViewModel.fetchFavoriteLiveData.observe(this, Observer {
            // The list is replaced only when a SUCCESS carries data, so during LOADING or after
            // ERROR it keeps its current contents.
            when (it.status) {
                ResourceState.SUCCESS -> {
                    it.data?.let {
                        // Once a fetch succeeds, saving is allowed from then on, even if a later
                        // fetch fails.
                        favoritesLoaded = true
                        favoriteNpis.clear()
                        if (it.doctorNPIs.isNotEmpty()) {
                            it.doctorNPIs.forEach {
                                favoriteNpis.add(it)
                            }

                        }
                    }
                }
                else -> {}
            }
        })

    }
}
