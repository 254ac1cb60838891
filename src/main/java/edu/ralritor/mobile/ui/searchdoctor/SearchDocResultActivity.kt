/*
 * Shows doctor search results, either as one list fragment or as two pager tabs when an on-demand
 * list is passed in, and turns taps on a doctor into a schedule lookup. Lookups go through
 * doctorScheduleViewModel, whose observer feeds handleScheduleLoaded. That method widens the date
 * range in 30-day steps until slots turn up or maxSearchWindow is reached, then opens the
 * appointment flow, the doctor details screen or a dialog. The flags pendingDialog, isVisitRequest
 * and useAlternateSlots carry the reason for a lookup from the tap to the observer. Favorites are
 * fetched in onResume, edited locally in favoriteDoctorIds and saved on pause or on a tab change.
 */
package edu.ralritor.mobile.ui.searchdoctor

import edu.ralritor.mobile.ui.searchdoctor.ScheduleModel.ScheduleDay as ScheduleDayModel
import edu.ralritor.mobile.ui.searchdoctor.DoctorSearchResultFragment as DocAllFragment
import edu.ralritor.mobile.ui.searchdoctor.SearchDocResultFragment as DocOnDemandFragment
import edu.ralritor.mobile.ui.searchdoctor.SearchDocCallback as UpdateSearchResultFragment
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import dagger.android.AndroidInjection
import dagger.android.DispatchingAndroidInjector
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.ActivitySearchDocResultBinding
import edu.ralritor.mobile.domain.model.FavoriteInfo
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.DoctorScheduleManager
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * Receives doctor-row callbacks from the result adapters and routes each one to a schedule lookup
 * or a favorite toggle.
 */
class SearchDocResultActivity : BaseInjectionActivity(), DoctorResultsAdapter.DoctorClickListener {


    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var binding: ActivitySearchDocResultBinding

    private lateinit var doctorViewModel: DoctorSearchViewModel
    private lateinit var favoriteViewModel: FavoriteDoctorViewModel

    private lateinit var searchParamModel: DoctorSearchParamModel
    private lateinit var docList: ArrayList<DoctorModel>
    private var searchAdapter: DoctorResultsAdapter? = null
    private lateinit var scheduleParamModel: ScheduleParamModel
    private lateinit var selectedDoctor: DoctorModel
    lateinit var prefs: SharedPreferences
    /**
     * NPIs of favorite doctors; the local copy that toggles edit and that syncFavorites saves.
     */
    private var favoriteDoctorIds: MutableList<String> = mutableListOf()
    private lateinit var doctorScheduleViewModel: DoctorScheduleViewModel
    /**
     * True when opened with currentFlow "FromFavorite"; non-favorites are then removed from lists
     * instead of only being marked.
     */
    private var isFavoriteFlow = false
    private var isFromChatBot = false
    private var pagerAdapter: SearchDocResultPagerAdapter? = null
    private var onDemandDoctors: ArrayList<DoctorModel>? = null
    /**
     * Set when a tap only checks availability; the result is then shown as a dialog or the
     * appointment flow instead of the details screen.
     */
    private var pendingDialog = false
    private var isVisitRequest = false
    /**
     * Number of days the current lookup has covered so far, in steps of 30.
     */
    private var searchWindow = 0
    /**
     * Guards syncFavorites so a favorite list that has not been fetched yet is never saved.
     */
    private var favoritesLoaded = false
    private var isOnDemand = false
    /**
     * Upper bound for searchWindow; the default of 30 means only one 30-day range is requested
     * unless config raises it.
     */
    private var maxSearchWindow = 30
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>
    /**
     * Only ever set to true here (in refreshSelectedDoctor), so it stays on for the rest of this
     * activity's life.
     */
    private var useAlternateSlots = false
    var selectedSchedule: ScheduleModel? = null
        private set
    /**
     * Slot days gathered across the widening requests of one lookup; cleared once they are handed
     * on.
     */
    private var pendingSlots = mutableListOf<ScheduleDayModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that viewModelFactory is set before anything,
        // including restored fragments, can use it.
        AndroidInjection.inject(this@SearchDocResultActivity)
        super.onCreate(savedInstanceState)
        binding = ActivitySearchDocResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing or non-numeric providerScheduleDays leaves maxSearchWindow at 30; "90" would
        // allow three 30-day requests.
        val dynamicWindow = RushApplication.deployedConfig?.providerScheduleDays?.toIntOrNull()
        if (dynamicWindow != null) {
            maxSearchWindow = dynamicWindow
        }

        favoriteViewModel = ViewModelProvider(this, viewModelFactory).get(FavoriteDoctorViewModel::class.java)

        val currentFlow = intent.getStringExtra("currentFlow")
        setupTitle(currentFlow)
        if (currentFlow == "FromChatBot") {
            isFromChatBot = true
        }
        setHomeVisible(true)
        doctorViewModel = ViewModelProvider(this,viewModelFactory).get(DoctorSearchViewModel::class.java)
        doctorScheduleViewModel = ViewModelProvider(this,viewModelFactory).get(DoctorScheduleViewModel::class.java)

        // Registered before any call can reach loadSchedule, so no schedule result is missed.
        observeDoctorSchedule()

        // The caller must supply search_param as a DoctorSearchParamModel; without it the cast
        // fails at startup.
        searchParamModel = intent.getParcelableExtra<Parcelable>("search_param")!! as DoctorSearchParamModel
        docList = intent.getParcelableArrayListExtra<DoctorModel>("doc_all") ?: arrayListOf()

        // Any failure reading the on-demand list counts as no list, which falls back to the single
        // all-doctors fragment.
        onDemandDoctors = try {
            intent.getParcelableArrayListExtra("doc_on_demand")
        } catch (e: Exception) {
            null
        }

        // Any non-null list, even an empty one, selects the tabbed layout.
        if (onDemandDoctors != null) {
            isOnDemand = true
            setupDocOnDemandTabs()
        } else {
            showDocAllFragment()
        }
        observeFavoriteState()
        observeFavorites()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        intent?.extras?.let { bundle ->
            if (bundle.getBoolean("SELECT_DIFFERENT_DOCTOR")) {
                refreshSelectedDoctor()
            }
        }
    }
    private fun setupTitle(currentFlow: String?) {
        if (currentFlow == "FromFavorite") {
            isFavoriteFlow = true
            setToolbarTitle(getString(R.string.title_favorite_doctor_list),true)
        } else {
            setToolbarTitle(getString(R.string.title_search_result),true)
        }
    }
    private fun showDocAllFragment() {
        // After recreation the fragment manager restores the tagged fragment, so it is added only
        // when absent.
        if (supportFragmentManager.findFragmentByTag("DOC_ALL_FRAG") == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_doc_all_search_doc_result, DocAllFragment.newInstance(docList, searchParamModel), "DOC_ALL_FRAG").commit()
        }

    }
    private fun observeDoctorSchedule() {

        doctorScheduleViewModel.liveData.observe(this) { it ->
            when (it.status) {
                ResourceState.SUCCESS -> {
                    // A success carrying a schedule is stored and passed on; a success with no
                    // data ends the lookup with the no-slot dialog.
                    it.data?.let { scheduleModel ->
                        selectedSchedule = scheduleModel
                        handleScheduleLoaded(scheduleModel)
                    }?: run{
                        hideProgress(binding.progressBar,this@SearchDocResultActivity)
                        DialogHelper.showSimpleDialog(this@SearchDocResultActivity,
                            getString(R.string.no_slot_available),
                            getString(R.string.ok),
                            null)
                        pendingDialog = false
                        isVisitRequest = false
                    }
                }
                ResourceState.ERROR -> {
                        hideProgress(binding.progressBar,this@SearchDocResultActivity)
                       // Two error codes map to localized text; any other message is shown as
                       // received.
                       var msg = it.message!!
                        msg = when(msg){
                            "INVALID-PROVIDER" -> {
                                getString(R.string.invalid_provide_msg, "(555)010-0100", "(555) 010-CARE (0100)")
                            }
                            "SYSTEM-NOT-ENABLED" -> {
                                getString(R.string.doctor_search_system_not_enabled_err_msg, getString(R.string.rush_contact_number))
                            }
                            else -> {msg}
                        }
                        // An availability check shows the message as an HTML dialog with clickable
                        // links; otherwise the details screen opens with the message, provided a
                        // doctor was chosen.
                        if (pendingDialog) {
                            val dlg = DialogHelper.showSimpleDialog(this@SearchDocResultActivity, msg, getString(R.string.ok),null)
                            dlg?.window?.findViewById<TextView?>(R.id.tv_emergency_txt)?.text =  HtmlCompat.fromHtml(msg, 0)
                            dlg?.window?.findViewById<TextView?>(R.id.tv_emergency_txt)?.movementMethod = LinkMovementMethod.getInstance()
                            pendingDialog = false
                        } else if (::selectedDoctor.isInitialized) {
                                startActivity(
                                    DoctorDetailsIntents.createDetailsIntent(
                                        this,
                                        selectedDoctor,
                                        null,
                                        msg,
                                        isVisitRequest,
                                        useAlternateSlots, isFromCareTeam = false
                                    )
                                )
                        }
                        isVisitRequest = false
                }
                ResourceState.LOADING -> {
                    showProgress(binding.progressBar,this@SearchDocResultActivity)
                }
                else -> {}
            }
        }
    }
    private fun setupDocOnDemandTabs() {

        // The pager receives both lists and the search parameters, so each tab builds its own
        // fragment.
        pagerAdapter = SearchDocResultPagerAdapter(
            applicationContext,
            onDemandDoctors!!,docList, searchParamModel,supportFragmentManager
        )
        binding.viewPager.adapter = pagerAdapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // Each tab gets a custom TextView so its font and color can be set; tab 0 starts out
        // selected and so gets the selected style.
        for (i in 0 until binding.tabLayout.tabCount) {
            val tab = binding.tabLayout.getTabAt(i)
            tab?.let {
                val tv = TextView(this)
                tab.customView = tv

                tv.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                tv.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                tv.text = tab.text

                if (i == 0) {
                    tv.textSize = 16f
                    tv.typeface = ResourcesCompat.getFont(this,R.font.roboto_medium)
                    tv.setTextColor(ContextCompat.getColor(this, R.color.colorDoctorDetailsTab))
                }

            }

        }
        binding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                // Nothing to update when the current tab is chosen again
            }
            override fun onTabSelected(tab: TabLayout.Tab) {

                // The tab strip is the first child of TabLayout and holds one view per tab, found
                // by the tab position.
                val vg = binding.tabLayout.getChildAt(0) as ViewGroup
                val vgTab = vg.getChildAt(tab.position) as ViewGroup

                val tabChildCount = vgTab.childCount
                for (i in 0 until tabChildCount) {
                    val tabViewChild = vgTab.getChildAt(i)
                    if (tabViewChild is TextView) {
                        tabViewChild.textSize = 16f
                        tabViewChild.maxLines = 1
                        tabViewChild.ellipsize = TextUtils.TruncateAt.END
                        tabViewChild.typeface = ResourcesCompat.getFont(this@SearchDocResultActivity,
                            R.font.roboto_medium)
                        tabViewChild.setTextColor(ContextCompat.getColor(this@SearchDocResultActivity,R.color.colorDoctorDetailsTab))
                    }

                }

            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Leaving a tab saves the current favorite ids before the other tab is shown.
                syncFavorites()

                val vg = binding.tabLayout.getChildAt(0) as ViewGroup
                val vgTab = vg.getChildAt(tab.position) as ViewGroup

                val tabChildCount = vgTab.childCount
                for (i in 0 until tabChildCount) {
                    val tabViewChild = vgTab.getChildAt(i)
                    if (tabViewChild is TextView) {
                        tabViewChild.textSize = 14f

                        tabViewChild.maxLines = 1

                        tabViewChild.ellipsize = TextUtils.TruncateAt.END

                        tabViewChild.typeface = ResourcesCompat.getFont(this@SearchDocResultActivity, R.font.roboto_regular)
                        tabViewChild.setTextColor(ContextCompat.getColor(this@SearchDocResultActivity,R.color.colorDocDetailsTabTxt))
                    }

                }
            }
        })
        // Shows the pager and tabs and hides the single-list container used in the non-tabbed
        // layout.
        binding.viewPager.visibility = View.VISIBLE
        binding.tabLayout.visibility = View.VISIBLE
        binding.searchDocResult.visibility = View.GONE
    }

    override fun onShowMore(doctorModel: DoctorModel) {
        toggleFavoriteDoctor(doctorModel,searchResultAdapter = searchAdapter!!)
    }
    /**
     * Starts a lookup covering today to 30 days ahead; searchWindow is reset to 30 to match that
     * first range.
     */
    fun loadDoctorSchedule(
        doctorModel: DoctorModel
    ) {
        searchWindow = 30
        val endDate = ViewUtils.addDaysToDate(expirationDate = 30)
        selectedDoctor = doctorModel
        // Locale.US keeps the date digits and format independent of the device locale.
        val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time)
        scheduleParamModel =
            ScheduleParamModel(currentDate, endDate, doctorModel.npi, "NPI")

        doctorScheduleViewModel.loadSchedule(scheduleParamModel)

    }
    /**
     * Returns a warning when the doctor has no visit types or no schedule days; null means slots
     * exist and there is nothing to warn about.
     */
    fun getScheduleMessage(scheduleModel: ScheduleModel): String? {
        return  if (scheduleModel.visitTypes.isEmpty()) {
                if(selectedDoctor.lastName != null)
                    getString(R.string.visit_not_available_msg,
                        "(555)-010-0100",
                        "(555)-010-CARE (0100)")
                else
                    getString(R.string.visit_not_available_msg,
                        "(555)-010-0100",
                        "(555)-010-CARE (0100)")
            } else if (scheduleModel.scheduleDays.isEmpty()) {
                getString(R.string.no_slot_available)
            } else null
    }
    /**
     * Marks the lookup as availability-only before it starts, so the observer sees the flag when
     * the result arrives.
     */
    fun checkAvailability(doctorModel: DoctorModel) {
        pendingDialog = true
        loadDoctorSchedule( doctorModel)
    }
    /**
     * Marks the lookup as a visit request; the flag is passed to the details screen and cleared
     * when the lookup ends.
     */
    fun requestVisitSchedule(doctorModel: DoctorModel) {
        isVisitRequest = true
        loadDoctorSchedule( doctorModel)
    }
    /**
     * Example with maxSearchWindow 90: the first empty range moves searchWindow to 60 and requests
     * the next 30 days; another empty range moves it to 90; an empty third result stops at 90,
     * which is not below 90, and the no-slot branch runs.
     */
    fun handleScheduleLoaded(scheduleModel: ScheduleModel) {
        val days = scheduleModel.scheduleDays

        if (days.isNotEmpty()) {
            pendingSlots.addAll(days)
        }

        // Widen the search by 30 days until slots are found or the configured limit is reached
        val shouldContinue =
            pendingSlots.isEmpty() && searchWindow < maxSearchWindow

        if (shouldContinue) {
            searchWindow += 30
            // Each new range starts where the last one ended, so the ranges join without gaps.
            scheduleParamModel.startDate = scheduleParamModel.endDate
            scheduleParamModel.endDate = ViewUtils.instance.addDaysToDate(
                scheduleParamModel.endDate, 30
            )
            doctorScheduleViewModel.loadSchedule(scheduleParamModel)
            return
        }

        if (pendingSlots.isNotEmpty()) {
            // The gathered days replace this response's own days, and the buffer is cleared so the
            // next lookup starts empty.
            scheduleModel.scheduleDays = pendingSlots.toList()
            pendingSlots.clear()
            hideProgress(binding.progressBar, this)
            // Records where fetching stopped and how many days it covered on the model handed to
            // the next step.
            scheduleModel.startDate = scheduleParamModel.endDate
            scheduleModel.maxDayForScheduleFetched = searchWindow

            if (useAlternateSlots) {
                // In alternate-slot mode only the slots kept by keepNewVideoVisits go forward.
                proceedWithSchedule(DoctorScheduleManager.keepNewVideoVisits(scheduleModel))
            } else {
                proceedWithSchedule(scheduleModel)
            }
            isVisitRequest = false

        } else {
            // No slots in any range: an availability check gets a dialog, if getScheduleMessage
            // gives one; other lookups open the details screen with the message.
            hideProgress(binding.progressBar, this)
            if (pendingDialog) {
                val msg = getScheduleMessage(scheduleModel)
                msg?.let {
                    val dlg = DialogHelper.showSimpleDialog(this, it, getString(R.string.ok), null)
                    dlg?.window?.findViewById<TextView>(R.id.tv_emergency_txt)?.text = HtmlCompat.fromHtml(it, 0)
                    dlg?.window?.findViewById<TextView>(R.id.tv_emergency_txt)?.movementMethod = LinkMovementMethod.getInstance()

                }
                pendingDialog = false
            } else{
                launchBooking(scheduleModel)
            }
            isVisitRequest = false
        }
    }
    /**
     * An availability check opens the appointment flow directly and clears the flag; any other
     * lookup opens the details screen.
     */
    private fun proceedWithSchedule(scheduleModel: ScheduleModel) {
        if (pendingDialog) {
            pendingDialog = false
            DoctorScheduleManager.openAppointmentFlow(
                this,
                scheduleModel,
                useAlternateSlots,
                false
            )
        } else {
            launchBooking(scheduleModel)
        }
    }
    private fun observeFavorites() {
        favoriteViewModel.fetchFavoriteLiveData.observe(this) {
            when (it.status) {
                ResourceState.SUCCESS -> {
                        // Replaces the local ids with the fetched ones and marks them loaded
                        // before the fragments are told to refresh.
                        favoriteDoctorIds = it.data!!.doctorNPIs.toMutableList()
                        favoritesLoaded = true
                        if (isOnDemand) {
                            refreshAllFragments()
                        } else {
                            // Assumes the all-doctors fragment was added under DOC_ALL_FRAG, which
                            // holds whenever no on-demand list was passed.
                            val fragment = supportFragmentManager.findFragmentByTag("DOC_ALL_FRAG") as UpdateSearchResultFragment
                            fragment.onSearchComplete()

                        }
                }

                else -> {}
            }
        }
    }
    private fun observeFavoriteState() {
        favoriteViewModel.saveFavoriteLiveData.observe(this) {
            when (it.status) {
                ResourceState.SUCCESS -> {
                }
                else -> {}
            }
        }
    }
    override fun onAddDoctor(doctorModel: DoctorModel) {
        requestVisitSchedule(doctorModel)
    }
    private fun syncFavorites() {
        // Saves only for a logged-in user and only after a fetch, so an unloaded empty list never
        // overwrites stored favorites.
        if (RushApplication.session.isLoggedIn() && favoritesLoaded) {
            val favoriteInfo = FavoriteInfo(favoriteDoctorIds)

            favoriteViewModel.saveFavorite(favoriteInfo)
        }
    }
    private fun loadFavoritesIfLoggedIn() {
        // A logged-in session without a user id gets a login dialog instead of a fetch.
        if (RushApplication.session.isLoggedIn()) {
            val userId = RushApplication.session.userId
            userId?.let {
                favoriteViewModel.fetchFavorite(it)
            } ?: run {
                DialogHelper.showSimpleDialog(
                    this,
                    getString(R.string.login_required_message),
                    getString(R.string.ok),
                    null
                )
            }
        }
    }
    override fun onPause() {
        super.onPause()
        // Leaving the screen saves any favorite changes made on it.
        syncFavorites()
    }

    /**
     * Example in the favorite flow with ids [A, B] and doctors [A, C]: A is marked favorite and C
     * is removed, leaving [A]; B has no doctor, so it is dropped from the ids, the change is saved
     * and a dialog is shown. Nothing happens while the ids are empty or not loaded.
     */
    fun filterFavoriteDoctors(doctors: ArrayList<DoctorModel>, adapter: DoctorResultsAdapter) {
        if (favoriteDoctorIds.isNotEmpty() && favoritesLoaded) {
            var allFavoriteDoctorsAvailable = true
            val toRemove = mutableListOf<DoctorModel>()

            doctors.forEach { doctor: DoctorModel ->
                doctor.isFavorite = doctor.npi in favoriteDoctorIds
                if (isFavoriteFlow && doctor.npi !in favoriteDoctorIds){
                    toRemove.add(doctor)
                }
            }

            if(isFavoriteFlow){
                toRemove.forEach {
                    doctors.remove(it)
                    // Emptying the list in the favorite flow closes the screen, since there is
                    // nothing left to show.
                    if(doctors.isEmpty()){
                        finish()
                    }
                }
            }
            adapter.notifyDataSetChanged()

            if (isFavoriteFlow) {
                val removeFavorites = mutableListOf<String>()

                favoriteDoctorIds.forEach { id: String ->
                    if (doctors.none { it.npi == id }) {
                        allFavoriteDoctorsAvailable =false
                        removeFavorites.add(id)
                    }
                }
                if(allFavoriteDoctorsAvailable.not()){
                    removeFavorites.forEach {
                        favoriteDoctorIds.remove(it)
                    }
                    syncFavorites()
                    DialogHelper.showSimpleDialog(
                        this,
                        getString(R.string.favorite_list_doctor_not_available_msg), getString(R.string.ok), null)
                }
            }

        }
    }
    override fun onCallDoctor(doctorModel: DoctorModel) {
        loadDoctorSchedule(doctorModel)
    }

    override fun onDoctorClicked(doctorModel: DoctorModel) {
        checkAvailability(doctorModel)
    }
    /**
     * Adding a favorite is immediate; removing one asks for confirmation first. Both change only
     * the local list, which syncFavorites later saves. Users who are not logged in get no
     * response.
     */
    fun toggleFavoriteDoctor(
        doctorModel: DoctorModel, docList: ArrayList<DoctorModel>? = null,
        searchResultAdapter: DoctorResultsAdapter
    ) {
        if (RushApplication.session.isLoggedIn()) {
            val isFavorite = doctorModel.npi in favoriteDoctorIds
            if (isFavorite) {
                val listener = View.OnClickListener {
                    doctorModel.isFavorite = false
                    favoriteDoctorIds.remove(doctorModel.npi)

                    if (isFavoriteFlow){
                        // In the favorite flow an unfavorited doctor leaves the list, and an empty
                        // list goes back to the previous screen.
                        docList?.remove(doctorModel)
                        if(docList?.isEmpty()!!){
                            onBackPressed()
                        }
                    }
                    searchResultAdapter.notifyDataSetChanged()
                }
                DialogHelper.showCancelableDialog(
                    this,
                    getString(R.string.remove_favorite_list_dialog),
                    false,
                    getString(R.string.yes),
                    getString(R.string.no),
                    listener,
                    null
                )
            } else {
                doctorModel.isFavorite = true
                favoriteDoctorIds.add(doctorModel.npi)
                searchResultAdapter.notifyDataSetChanged()

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag blocks saving until the fresh fetch started below arrives, so changes
        // made elsewhere are not overwritten by older ids.
        favoritesLoaded = false
        loadFavoritesIfLoggedIn()
    }
    /**
     * Requires selectedDoctor to be set by an earlier lookup. In tabbed mode the tabs are hidden;
     * with the second tab selected its appointments reload, otherwise the all-doctors list is
     * refiltered.
     */
    fun refreshSelectedDoctor() {
        useAlternateSlots = true
        val fragment = if (isOnDemand) {
            binding.tabLayout.visibility = View.GONE
            if (binding.tabLayout.selectedTabPosition != 0) {
                (pagerAdapter?.getItem(1) as DocOnDemandFragment)
                    .loadAppointments()
                return
            }
            pagerAdapter?.getItem(0) as DocAllFragment
        } else {
            supportFragmentManager.findFragmentById(R.id.fragment_doc_all_search_doc_result) as DocAllFragment
        }
        val searchSpeciality =
            if (searchParamModel.speciality.isNullOrEmpty())
                selectedDoctor.specialities[0].specialtyId
            else null
        fragment.applySpecialityFilter(
            intent.getStringExtra("currentFlow"),
            searchSpeciality
        )
    }
    /**
     * Opens doctor details with the schedule, the current flags and any warning from
     * getScheduleMessage.
     */
    fun launchBooking(scheduleModel: ScheduleModel) {
        val message = getScheduleMessage(scheduleModel)
        startActivity(
            DoctorDetailsIntents.createDetailsIntent(
                this,
                selectedDoctor,
                scheduleModel,
                message,
                isVisitRequest,
                useAlternateSlots, false
            )
        )
    }
    fun refreshAllFragments() {
        // Every pager page must implement the search-complete callback, because each one is cast
        // to it.
        val count = pagerAdapter!!.count
        for (i in 0 until count) {
            val cb = pagerAdapter!!.getItem(i) as UpdateSearchResultFragment
            cb.onSearchComplete()
        }
    }

}
