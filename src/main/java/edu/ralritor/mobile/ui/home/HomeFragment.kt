/*
 * Runs the home screen: a carousel of upcoming appointment cards, a favorites grid, a news list
 * and the home menu, all filled from several view models. In onAttach the fragment is injected,
 * its view models are created and the deployed-versions stream is subscribed. On each resume
 * observeAll runs. For a signed-in user it triggers loads in fetchLoggedInData and merges five
 * streams in subscribeToHomeData; for a guest it observes news, locations and menus one by one.
 * Appointment results arrive separately through observeAppointments, are filtered to upcoming ones
 * and rebuild the carousel. An app-wide refresh timer and a deployed-state driver call back
 * through the listener methods, and the fragment pauses, resumes and stops them with its
 * lifecycle.
 */
package edu.ralritor.mobile.ui.home

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.icu.text.DateFormat
import android.icu.text.SimpleDateFormat
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.get
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.toPublisher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lyft.deeplink.RideTypeEnum
import dagger.android.support.AndroidSupportInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.remote.model.patientappointment.AppointmentsCardParamModel
import edu.ralritor.mobile.databinding.FragmentHomeBinding
import edu.ralritor.mobile.domain.model.PatientIdentifier
import edu.ralritor.mobile.domain.model.app.DeployedVersions
import edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentModel
import edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentsAdapter
import edu.ralritor.mobile.ui.appointmentarrival.AppointmentsCardViewModel
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.ui.foodoptions.createFoodOptionsIntent
import edu.ralritor.mobile.ui.login.newIntent as newLoginIntent
import edu.ralritor.mobile.util.Actions
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.hideProgress
import epic.mychart.android.library.api.classes.WPAPIActivity
import epic.mychart.android.library.api.enums.WPAPIActivityIdentifier
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import java.net.URLEncoder
import java.text.ParseException
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Receives card events, appointment-refresh ticks and deployed-state ticks through the three
 * listener interfaces. Many paths cast activity to HomeActivity, so the fragment must be hosted by
 * that activity.
 */
class HomeFragment : BaseFragment(), AppointmentAdapter.AppointmentListener, AppointmentsRefreshTimer.Listener,
    DeployedStateDriver.Listener {

    /**
     * Assigned in onCreateView; every view update goes through it, so callbacks that arrive before
     * the view exists would throw on this lateinit.
     */
    private lateinit var binding: FragmentHomeBinding

    @Inject
    lateinit var homeAdapter: HomeAdapter

    @Inject
    lateinit var homeMenuItems: List<HomeMenuModel.HomeMenuItem>

    /**
     * Holds the current filter and current menu; filterHomeMenu always calls setFilter before
     * calling filter on the copies.
     */
    @Inject
    lateinit var menuUtils: MenuUtils
    /**
     * Null until the first combined emission in subscribeToHomeData. refreshMenuAdapter and
     * onFavoriteEditClick read it with a non-null assertion; setFavoriteMenuList passes it through
     * as it is.
     */
    private var fullHomeMenu: List<HomeMenuModel.HomeMenuItem>? = null
    /**
     * Replaced on each subscribeToHomeData call and disposed in onStop, so emissions stop while
     * the fragment is not visible.
     */
    private var menuSubscription: Disposable? = null

    /**
     * Created in setupFavoriteMenu during onViewCreated; setFavoriteMenuList pushes the resolved
     * favorites into it.
     */
    private lateinit var favoriteMenuAdapter: FavoriteMenuAdapter

    @Inject
    lateinit var newFromRushAdapter: NewFromRushAdapter

    /**
     * Lays out the home menu as a vertical list backed by homeAdapter, with menuUtils receiving
     * the adapter's item events.
     */
    fun setupAppointmentsList() {
        homeAdapter.listener = menuUtils
        binding.listHomeMenu.layoutManager = LinearLayoutManager(activity)
        binding.listHomeMenu.adapter = homeAdapter
    }

    /**
     * Set only by the stream's error path when there is no fallback menu, and dismissed in onStop
     * if still showing.
     */
    private var errorDialog: Dialog? = null
    /**
     * Starts null, so the first signed-in resume always builds the profile header. After that, the
     * header is rebuilt only when the state changes from signed out to signed in.
     */
    private var lastLoggedInState: Boolean? = null

    @Inject
    lateinit var appointmentCardAdapter: AppointmentAdapter

    @Inject
    lateinit var appointmentCardListener: PatientAppointmentsAdapter
    /**
     * Source of the appointment Resource stream observed in observeAppointments and reloaded by
     * onRefreshAppointments and fetchLoggedInData.
     */
    private lateinit var patientAppointmentsViewModel: AppointmentsCardViewModel

    /**
     * Created in onAttach, started in onViewCreated with this fragment as listener, and stopped in
     * onDestroy.
     */
    private lateinit var getDeployedStateDriver: DeployedStateDriver
    /**
     * Last location list that had at least one item. While it is null, findLocationForAppointment
     * returns null and the card adapter keeps its earlier locations.
     */
    private var locationModel: LocationFromRushModel? = null

    /**
     * Becomes true only when the pregnancy status string equals "1"; any other value or a missing
     * status gives false. buildMenuFilter reads it.
     */
    private var isPregnant: Boolean? = false

    /**
     * Rebinds the pager to the current appointments, then sets visibility for three cases: guest,
     * signed in with cards, and signed in with no cards.
     */
    fun refreshAppointmentsUi() {

        appointmentCardAdapter.items = appointments
        binding.apply {
            appointmentsViewPager.adapter = appointmentCardAdapter
            chevronLeft.isEnabled = appointments.isNotEmpty()
            chevronRight.isEnabled = appointments.isNotEmpty()
            loadingPb.visibility = View.GONE
            appointmentsViewPager.visibility = View.VISIBLE
        }

        // Guests see only the login prompt: the header, the schedule link, the page label, the
        // chevrons and the pager are all hidden or disabled.
        if (!RushApplication.session.isLoggedIn) {

            binding.guestModeLayout.visibility = View.VISIBLE
            binding.tvSchedAppt.visibility = View.GONE
            binding.upcmngApptHdr.visibility = View.GONE
            binding.guestText.text =
                getString(R.string.you_must_log_in_to_see_your_upcoming_appointments)

            binding.pageTv.visibility = View.GONE
            binding.chevronLeft.visibility = View.GONE
            binding.chevronRight.visibility = View.GONE
            binding.chevronLeft.isEnabled = false
            binding.chevronRight.isEnabled = false
            binding.appointmentsViewPager.visibility = View.GONE

        } else {

            // Signed in, the pager is visible only when there is at least one card; the schedule
            // link and the header always show.
            binding.appointmentsViewPager.visibility =
                if (appointments.isNotEmpty()) View.VISIBLE else View.GONE
            binding.tvSchedAppt.visibility = View.VISIBLE
            binding.upcmngApptHdr.visibility = View.VISIBLE

            if (appointments.isNotEmpty()) {

                binding.guestModeLayout.visibility = View.GONE
                binding.pageTv.visibility = View.VISIBLE
                binding.chevronLeft.visibility = View.VISIBLE
                binding.chevronRight.visibility = View.VISIBLE

                // This branch runs only for a non-empty list, so count is always 1 and the label
                // starts at the first card, for example "1/3" with three appointments.
                // onPageSelected keeps it current afterwards.
                val count = if (appointments.isNotEmpty()) 1 else 0
                binding.pageTv.text = "$count/${appointments.size}"

                binding.apply {
                    chevronLeft.isEnabled = true
                    chevronRight.isEnabled = true
                }

            } else {

                // With no upcoming appointments, the guest panel is reused as an empty-state
                // message instead of the login prompt.
                binding.guestModeLayout.visibility = View.VISIBLE
                binding.guestText.text = getString(R.string.no_upcoming_appointments)
                binding.pageTv.visibility = View.GONE
                binding.chevronLeft.visibility = View.GONE
                binding.chevronRight.visibility = View.GONE
                binding.chevronLeft.isEnabled = false
                binding.chevronRight.isEnabled = false
            }
        }
    }

    companion object {

        /**
         * Class.canonicalName is null for local and anonymous classes, so the fallback keeps this
         * value non-null.
         */
        val canonicalClassName: String = HomeFragment::class.java.canonicalName ?: "HomeFragment"
        /**
         * Kept in the companion, so it is shared by every instance for the life of the process.
         * Only the first fetchLoggedInData call sees true, and that call starts the refresh timer.
         */
        private var firstLaunch = true
        /**
         * Passed to startActivityForResult in onFavoriteEditClick and matched in onActivityResult.
         */
        private const val REQUEST_CODE_EDIT_FAVORITES = 1222

        /**
         * These menu fields are assigned outside this class; callers should check
         * areMenusInitialized before reading them.
         */
        lateinit var homeHealthSubmenu: ArrayList<HomeMenuModel.HomeMenuItem>
        lateinit var homeHealthMenuItem: HomeMenuModel.HomeMenuItem
        lateinit var homeCareSubmenu: ArrayList<HomeMenuModel.HomeMenuItem>
        lateinit var homeCareMenuItem: HomeMenuModel.HomeMenuItem
        lateinit var homeVirtualCareSubmenu: ArrayList<HomeMenuModel.HomeMenuItem>

        /**
         * True only when all five lateinit menu fields have been assigned, since reading any
         * unassigned one throws UninitializedPropertyAccessException.
         */
        fun areMenusInitialized(): Boolean =
            ::homeVirtualCareSubmenu.isInitialized && ::homeHealthSubmenu.isInitialized &&
                    ::homeHealthMenuItem.isInitialized && ::homeCareSubmenu.isInitialized &&
                    ::homeCareMenuItem.isInitialized

        fun createInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * Upcoming appointments shown in the carousel. A successful load replaces this only when at
     * least one upcoming entry remains; a result with only past entries leaves the previous list
     * in place.
     */
    var appointments: List<PatientAppointmentModel.PatientAppointmentsInfo> = emptyList()
    /**
     * Favorites resolved against the full menu. It is null until setFavoriteMenuList or
     * onActivityResult assigns it, and refreshMenuAdapter treats null as no favorites.
     */
    private var favoriteMenuInfos: ArrayList<FavoriteMenuModel.FavoriteMenuInfo>? = null

    /**
     * Set in onFavoriteEditClick before the editor opens, and cleared by the next onResume after
     * that resume skips observeAll once.
     */
    private var favoritesEdited: Boolean = false

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var favoriteMenuViewModel: FavoriteMenuViewModel
    private lateinit var newFromRushViewModel: NewsViewModel
    private lateinit var locationViewModel: HomeViewModel
    private lateinit var appMenusViewModel: HomeMenuViewModel
    private lateinit var pregnancyStatusViewModel: PregnancyStatusViewModel
    private lateinit var deployedStateViewModel: DeployedVersionsViewModel

    /**
     * Read in updateNewFromRushVisibility under the key "newFromRush", which defaults to true when
     * absent.
     */
    @Inject
    lateinit var preference: SharedPreferences

    /**
     * Injection runs before super.onAttach so the injected fields exist for the rest of setup.
     * View models and the versions stream are bound to the fragment here, before any view is
     * created.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // Must run before subscribeToStreams, which reads deployedStateViewModel.
        initViewModels()
        subscribeToStreams()
        getDeployedStateDriver = DeployedStateDriver()
    }

    override fun onResume() {
        super.onResume()

        // The card adapter gets a fresh context on every resume.
        appointmentCardAdapter.context = requireContext()

        // When the navigation drawer is open, the whole refresh below is skipped, including
        // observeAll and the visibility updates.
        val homeActivity = activity as HomeActivity
        if (!homeActivity.isDrawerOpen()) {
            // Posting LOADING shows the progress bar until the appointments refreshed below arrive;
            // a guest loads none.
            if (RushApplication.session.isLoggedIn) patientAppointmentsViewModel.getResultLiveData().postValue(Resource.loading())
            // The header is rebuilt only on a change into the signed-in state; signing out hides
            // the profile views on every resume.
            if (lastLoggedInState != RushApplication.session.isLoggedIn && RushApplication.session.isLoggedIn) {
                homeActivity.setupProfileHeader()
                lastLoggedInState = RushApplication.session.isLoggedIn
            } else if (!RushApplication.session.isLoggedIn) {
                homeActivity.hideProfileViews()
                lastLoggedInState = false
            }
            // onActivityResult runs before onResume. After returning from editing favorites, the
            // refetch is skipped once so the returned favorites are not overwritten (the
            // appointment cards still refresh). The flag is then cleared.
            if (!favoritesEdited) {
                observeAll(true)
            } else {
                favoritesEdited = false
                // The combined subscription disposed in onStop is not rebuilt on this pass, but
                // the appointment timer is resumed so card refreshes continue.
                RushApplication.appointmentsRefreshTimer?.resume(this)
            }

            binding.run {
                // Each visible resume scrolls the home screen back to the top.
                scrollViewLayoutHomeScreen.fullScroll(View.FOCUS_UP)
                if (RushApplication.session.isLoggedIn) {
                    if (appointments.isNotEmpty()) {
                        appointmentsViewPager.visibility = View.VISIBLE
                        guestModeLayout.visibility = View.GONE
                    } else {
                        appointmentsViewPager.visibility = View.GONE
                        guestModeLayout.visibility = View.VISIBLE
                        guestText.text = getString(R.string.no_upcoming_appointments)
                    }
                    tvSchedAppt.visibility = View.VISIBLE
                    upcmngApptHdr.visibility = View.VISIBLE
                } else {
                    guestText.text = getString(
                        R.string.you_must_log_in_to_see_your_upcoming_appointments
                    )
                    appointmentsViewPager.visibility = View.GONE
                    guestModeLayout.visibility = View.VISIBLE
                    tvSchedAppt.visibility = View.GONE
                    upcmngApptHdr.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Dismissing the dialog and disposing the combined stream keep stopped-state emissions away
     * from the view; the next onResume resubscribes through observeAll, except on the pass right
     * after editing favorites.
     */
    override fun onStop() {
        super.onStop()
        errorDialog?.run {
            if (isShowing) dismiss()
        }
        menuSubscription?.run {
            if (!isDisposed) dispose()
        }
    }

    /**
     * The refresh timer lives on the application object, so cancelling it here stops refreshes for
     * any other user of that timer as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        RushApplication.appointmentsRefreshTimer?.cancel()
        getDeployedStateDriver.stop()
    }

    /**
     * Paired with the resume calls in observeAll(true) and in the favorites branch of onResume.
     */
    override fun onPause() {
        super.onPause()
        RushApplication.appointmentsRefreshTimer?.pause()
    }

    /**
     * Called on the guest news path. Raising itemLimit to the full count shows every news item,
     * for example all 4 of 4, and the filtered menu replaces the home list.
     */
    fun updateGuestMenu(filteredGuestMenu: List<HomeMenuModel.HomeMenuItem>) {
        newFromRushAdapter.itemLimit = newFromRushAdapter.items.size
        homeAdapter.itemList = filteredGuestMenu
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is inflated without attaching; the fragment manager adds the returned root.
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        appointmentCardAdapter.context = requireContext()

        // Each new view resets the shared refresh timer before the lists and observers are set up.
        RushApplication.appointmentsRefreshTimer?.reset()

        setupFavoriteMenu()
        setupAppointmentsList()
        setupNewFromRushList()
        // Runs after the three lists are configured, since an appointment result may touch the
        // pager and its adapter right away.
        observeAppointments()

        binding.run {

            closeNew.setOnClickListener { onHeaderCloseClick(it) }

            tvSchedAppt.setOnClickListener { onScheduleClick(it) }

            // Tracks the selected card so the pager height follows it, and wraps the carousel when
            // the user drags past either end.
            val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                // Latest scroll state from onPageScrollStateChanged. A wrap happens only while the
                // user is dragging, not while the pager settles after a setCurrentItem call.
                private var scrollState = 0
                private var currentCardView: View? = null
                // Starts at -1, so the first onPageScrolled call cannot match either wrap case.
                private var previousPosition = -1

                // Fires after any layout of the selected card, for example when its content
                // changes size, and queues a pager height update.
                private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                    currentCardView?.apply {
                        postHeightUpdate(this)
                    }
                }

                // ViewPager2 hosts its pages in an internal RecyclerView child. The card is looked
                // up through that RecyclerView's layout manager and is null when the position is
                // not laid out.
                private fun findCurrentCardView(position: Int): View? {
                    for (i in 0..appointmentsViewPager.childCount) {
                        if (appointmentsViewPager[i] is RecyclerView) {
                            val recyclerView = appointmentsViewPager[i] as RecyclerView
                            return recyclerView.layoutManager?.findViewByPosition(position)
                        }
                    }
                    return null
                }

                // Resizes the pager to the measured height of the selected card.
                private fun updateCurrentCardViewHeightToFitChild(view: View) {
                    // An exact width with an unspecified height makes measuredHeight the card's
                    // natural content height at the current pager width.
                    view.measure(
                        View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    // Changing the pager height triggers another layout and another global-layout
                    // callback. This check stops the cycle once the height already matches.
                    if (appointmentsViewPager.layoutParams.height != view.measuredHeight) {
                        appointmentsViewPager.updateLayoutParams {
                            this.height = view.measuredHeight
                        }
                    }
                }

                private fun postHeightUpdate(view: View) {
                    // Posting defers the measurement until after the current layout pass has
                    // finished.
                    view.post { updateCurrentCardViewHeightToFitChild(view) }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    scrollState = state
                }

                // Wraps around when the user drags past the first or last card.
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // Example with 3 cards: lastIndex is 2. A drag that stays on card 2 with zero
                    // offset after card 2 jumps to card 0, and the same at card 0 jumps to card 2.
                    val lastIndex = appointments.size - 1
                    val previous = previousPosition
                    if (previous == lastIndex
                        && position == lastIndex
                        && positionOffset == 0f
                        && positionOffsetPixels == 0
                    ) {
                        // Here the dragging check is inside the branch, so a resting offset at the
                        // last card without dragging changes nothing.
                        if (scrollState == ViewPager2.SCROLL_STATE_DRAGGING) appointmentsViewPager.setCurrentItem(0)
                    } else if (previous == 0
                        && position == 0
                        && positionOffset == 0f
                        && positionOffsetPixels == 0
                        && scrollState == ViewPager2.SCROLL_STATE_DRAGGING
                    ) {
                        appointmentsViewPager.setCurrentItem(appointments.size - 1)
                    }
                    // Recorded after the checks, so the next callback compares against this one.
                    previousPosition = position
                }

                // Pager positions start at 0, so position 1 of 4 cards shows "2/4".
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    val currentIndex = position + 1
                    pageTv.text = "$currentIndex/${appointments.size}"

                    // The listener moves from the old card to the new one, so only the selected
                    // card's layout changes resize the pager.
                    currentCardView?.viewTreeObserver?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
                    // The adapter's cached view is tried first; the RecyclerView lookup is the
                    // fallback.
                    currentCardView = appointmentCardAdapter.findCachedView(position) ?: findCurrentCardView(position)
                    currentCardView?.viewTreeObserver?.addOnGlobalLayoutListener(onGlobalLayoutListener)
                }
            }
            appointmentsViewPager.registerOnPageChangeCallback(pageChangeCallback)

            chevronLeft.setOnClickListener { onPreviousButtonClick(it) }

            chevronRight.setOnClickListener { onNextButtonClick(it) }

            // The carousel is built from whatever appointments the fragment already holds, and the
            // spinner is hidden until a LOADING result shows it again.
            refreshAppointmentsUi()

            loadingPb.visibility = View.GONE

            // Tapping the panel asks a guest to log in; onLoginPromptClick ignores the tap for
            // signed-in users.
            guestModeLayout.setOnClickListener { onLoginPromptClick(it) }

            // Sets the same visibility rules as onResume, so a newly created view matches the
            // session before any appointment result arrives.
            if (RushApplication.session.isLoggedIn) {
                if (appointments.isNotEmpty()) {
                    appointmentsViewPager.visibility = View.VISIBLE
                    guestModeLayout.visibility = View.GONE
                } else {
                    appointmentsViewPager.visibility = View.GONE
                    guestModeLayout.visibility = View.VISIBLE
                    guestText.text = getString(R.string.no_upcoming_appointments)
                }
                tvSchedAppt.visibility = View.VISIBLE
                upcmngApptHdr.visibility = View.VISIBLE

            } else {
                appointmentsViewPager.visibility = View.GONE
                guestModeLayout.visibility = View.VISIBLE
                tvSchedAppt.visibility = View.GONE
                upcmngApptHdr.visibility = View.GONE
            }
        }
        // The card listener is set after the pager exists, so card clicks reach this fragment's
        // handlers.
        appointmentCardAdapter.listener = this
        // Starting the driver here, after the view exists, pairs with stop in onDestroy.
        getDeployedStateDriver.start(this)
    }

    /**
     * Only a SUCCESS result with data is stored, on the application instance, inside a coroutine
     * tied to the fragment's lifecycle; loading and error results are ignored.
     */
    private fun onDeployedVersionsChanged(deployedVersions: Resource<DeployedVersions>) {
        when (deployedVersions.status) {
            ResourceState.SUCCESS -> {
                val versions = deployedVersions.data
                if (versions != null) {
                    lifecycleScope.launch {
                        setDeployedVersionsToStorage(versions)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * SUCCESS filters out past entries and rebuilds the cards, ERROR keeps the previous cards with
     * the schedule link shown, and LOADING hides both behind the spinner.
     */
    private fun onAppointmentsChanged(appointmentsResource: Resource<PatientAppointmentModel>) {
        when (appointmentsResource.status) {
            ResourceState.SUCCESS -> {
                val model = appointmentsResource.data
                if (model != null) {
                    val allAppointments = model.appointments
                    // The context is set before any rebind, because the adapter uses it while
                    // binding the new cards.
                    appointmentCardAdapter.context = requireContext()
                    val upcoming = filterUpcomingAppointments(allAppointments)
                    if (upcoming.isNotEmpty()) {
                        // A copy of the filtered list becomes the shown list; with no upcoming
                        // entries the old list is kept and only the UI is rebuilt.
                        appointments = upcoming.toList()
                        refreshAppointmentsUi()
                        // Rebinds after refreshAppointmentsUi, which already set the same items
                        // and adapter.
                        appointmentCardAdapter.items = appointments
                        binding.appointmentsViewPager.adapter = appointmentCardAdapter
                    } else {
                        refreshAppointmentsUi()
                    }
                    binding.chevronLeft.isEnabled = appointments.isNotEmpty()
                    binding.chevronRight.isEnabled = appointments.isNotEmpty()
                }
                // The pager is made visible in every SUCCESS case; with no cards,
                // refreshAppointmentsUi already decided what the panel shows.
                binding.loadingPb.visibility = View.GONE
                binding.appointmentsViewPager.visibility = View.VISIBLE
            }
            ResourceState.ERROR -> {
                binding.tvSchedAppt.visibility = View.VISIBLE
                binding.loadingPb.visibility = View.GONE
                binding.appointmentsViewPager.visibility = View.VISIBLE
            }
            ResourceState.LOADING -> {
                binding.tvSchedAppt.visibility = View.GONE
                binding.appointmentsViewPager.visibility = View.GONE
                binding.loadingPb.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * Handles the guest news stream. Whether the data came from the server or from local storage
     * changes only whether it is saved back; the menu is filtered and published in both SUCCESS
     * and ERROR.
     */
    private fun onNewsResourceChanged(
        fetched: Boolean,
        resource: Resource<NewFromRushModel>
    ) {
        when (resource.status) {
            ResourceState.SUCCESS -> {
                activity?.let { hideProgress(binding.progressBarHome, it) }
                // Guests get a filter built from four false values, so signed-in conditions do not
                // widen their menu.
                val filteredMenu = filterHomeMenu(MenuFilter(false, false, false, false))
                menuUtils.setCurrentMenu(filteredMenu)
                val newsModel = resource.data
                val newsItems = newsModel?.newFromRushInfoList
                // News is saved only when it came from the server and is non-empty, so an empty
                // response never overwrites the stored copy.
                if (newsItems != null && newsItems.size > 0) {
                    if (fetched && newsModel != null) {
                        RushApplication.saveNewFromRush(newsModel)
                    }
                    RushApplication.markLoaded("News")
                    processNewFromRush(newsItems, filteredMenu)
                    updateNewFromRushVisibility()
                } else {
                    // An empty or missing list hides the whole news section.
                    setNewsListVisibility(View.GONE)
                }
                updateGuestMenu(filteredMenu)
                (activity as HomeActivity).showEmergencyDialogIfNeeded()
            }
            ResourceState.ERROR -> {
                activity?.let { hideProgress(binding.progressBarHome, it) }
                // On error the news section is hidden, but the menu is still filtered and shown,
                // so the home list is not left empty.
                setNewsListVisibility(View.GONE)
                val filteredMenu = filterHomeMenu(MenuFilter(false, false, false, false))
                menuUtils.setCurrentMenu(filteredMenu)
                updateGuestMenu(filteredMenu)
                (activity as HomeActivity).showEmergencyDialogIfNeeded()
            }
            else -> {}
        }
    }

    /**
     * Only a successful menu load is recorded; the menu data itself is read elsewhere.
     */
    private fun onMenuLoaded(menuResource: Resource<*>) {
        when (menuResource.status) {
            ResourceState.SUCCESS -> {
                RushApplication.markLoaded("Menu")
            }
            else -> {}
        }
    }

    private fun onLocationsLoaded(
        fetched: Boolean,
        locationsResource: Resource<LocationFromRushModel>
    ) {
        when (locationsResource.status) {
            ResourceState.SUCCESS -> {
                val model = locationsResource.data
                // Locations are saved only when they came from the server and are non-empty,
                // matching the rule used for news.
                if (fetched && model != null && model.locationItems.isNotEmpty()) {
                    RushApplication.saveLocations(model)
                }
                if (model != null) {
                    val locations = model.locationItems
                    // Only a non-empty list replaces locationModel, so an empty result keeps the
                    // earlier match data for findLocationForAppointment.
                    if (locations != null && locations.size > 0) {
                        RushApplication.markLoaded("Locations")
                        locationModel = model
                        appointmentCardAdapter.locations = locationModel?.locationItems ?: ArrayList()
                        // The card adapter is redrawn because each card may show location details.
                        appointmentCardAdapter.notifyDataSetChanged()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Wraps backward: from card 0 with 3 cards it goes to card 2; otherwise it steps back by one.
     */
    private fun goToPreviousPage() {
        when {
            binding.appointmentsViewPager.currentItem == 0 -> binding.appointmentsViewPager.setCurrentItem(appointments.size - 1)
            else -> binding.appointmentsViewPager.setCurrentItem(binding.appointmentsViewPager.currentItem - 1)
        }
    }

    /**
     * Wraps forward: on the last card (index 2 of 3) it goes to card 0; otherwise it steps forward
     * by one.
     */
    private fun goToNextPage() {
        when {
            binding.appointmentsViewPager.currentItem == appointments.size - 1 -> binding.appointmentsViewPager.setCurrentItem(0)
            else -> binding.appointmentsViewPager.setCurrentItem(binding.appointmentsViewPager.currentItem + 1)
        }
    }

    private fun onPreviousButtonClick(view: View) {
        // The page change is posted to the pager with a 10 ms delay instead of running inside the
        // click.
        binding.appointmentsViewPager.postDelayed({
            goToPreviousPage()
        }, 10)
    }

    private fun onNextButtonClick(view: View) {
        // With no cards there is nothing to page, so the click is ignored.
        if (appointments.isNotEmpty()) {
            binding.appointmentsViewPager.postDelayed({
                goToNextPage()
            }, 10)
        }
    }

    private fun onLoginPromptClick(view: View) {
        // Signed-in users can tap this panel too when it shows the empty message; the dialog
        // appears only for guests.
        if (!RushApplication.session.isLoggedIn) {
            DialogHelper.showCancelableDialog(
                requireActivity(),
                getString(R.string.login_into_app),
                false,
                getString(R.string.yes),
                getString(R.string.no),
                View.OnClickListener { onLoginConfirmClick(it) },
                View.OnClickListener { onLoginCancelClick(it) },
                false
            )
        }
    }

    private fun onLoginConfirmClick(view: View?) {
        // The session's userInfectedWithCovid flag is cleared before the login screen opens.
        RushApplication.session.userInfectedWithCovid = false
        startActivity(requireActivity().newLoginIntent(-1))
    }

    private fun onLoginCancelClick(view: View?) {
    }

    /**
     * startActivity throws ActivityNotFoundException when no app handles the URI; the ride methods
     * catch it to try their fallbacks.
     */
    private fun openLink(link: String) {
        val intent =
            Intent(Intent.ACTION_VIEW)
        intent.data =
            Uri.parse(link)
        // The new-task flag is added to every intent sent through here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun launchScheduling() {
        // Assumes the scheduling identifier always yields a deep link; a null would throw at this
        // assertion.
        val deepLink = WPAPIActivityIdentifier.Scheduling().deepLinkUrl()!!
        val intent =
            WPAPIActivity.makeIntentForActivity(deepLink, requireActivity())
        // When the library cannot build an intent, the user gets an error dialog and nothing is
        // launched.
        if (intent == null) {
            DialogHelper.showSimpleDialog(
                requireActivity(),
                getString(R.string.err_scheduling_appt),
                requireActivity().getString(R.string.ok),
                null
            )
            return
        }
        // The flag makes the next fetchLoggedInData restart the timer and reload appointments
        // right away.
        RushApplication.isMyChartOpened = true
        startActivity(intent)
    }

    private fun onScheduleClick(view: View) {
        launchScheduling()
    }

    /**
     * These dismiss handlers are empty; the dialogs close on their own, and the handlers only
     * satisfy the listener parameters.
     */
    private fun onScheduleErrorDismiss(view: View) {
    }

    private fun onCsnNotFoundDismiss(view: View) {
    }

    private fun onUberErrorDismiss(view: View) {
    }

    private fun onLyftErrorDismiss(view: View) {
    }

    /**
     * Closing the news header is passed to HomeActivity, which owns the flag for the news section.
     */
    private fun onHeaderCloseClick(view: View) {
        (activity as HomeActivity).setNewFromRush(false)
    }

    private fun onFavoriteEditClick(view: View) {
        // Set before the editor opens, so the resume that follows its result does not refetch and
        // overwrite the returned favorites.
        favoritesEdited = true
        // The editor receives the current favorites and the full menu. Both must already be
        // loaded, because favoriteMenuInfos is asserted non-null and fullHomeMenu is cast.
        val intent = requireActivity().let {
            @Suppress("UNCHECKED_CAST")
            it.createEditFavoriteMenuIntent(
                favoriteMenuInfos!!,
                fullHomeMenu as ArrayList<HomeMenuModel.HomeMenuItem>
            )
        }
        startActivityForResult(intent, REQUEST_CODE_EDIT_FAVORITES)
    }

    private fun onNewFromRushToggleClick(view: View) {
        // Toggles between one news item and all of them: a limit of 1 expands to every item and
        // shows the collapse icon; any other limit collapses to 1.
        if (newFromRushAdapter.itemLimit == 1) {
            newFromRushAdapter.itemLimit = newFromRushAdapter.items.size
            setSubtitle(getString(R.string.icon_collapse_new_from_rush))
        } else {
            newFromRushAdapter.itemLimit = 1
            setSubtitle(getString(R.string.icon_expand_new_from_rush))
        }
    }

    override fun onDepartmentMapClicked(anchorView: View, department: PatientAppointmentModel.Department?) {
        // A popup anchored on the card offers the two ride choices defined in the request_a_ride
        // menu.
        val popup = PopupMenu(requireContext(), anchorView)
        popup.setOnMenuItemClickListener { item: MenuItem ->
            onRideMenuItemSelected(department, item)
        }
        popup.inflate(R.menu.request_a_ride)
        popup.show()
    }

    private fun onRideMenuItemSelected(
        clickedDepartment: PatientAppointmentModel.Department?,
        item: MenuItem
    ): Boolean {
        // Returning true marks the menu click as handled; unknown items return false and fall
        // through.
        return when (item.itemId) {
            R.id.uber -> {
                openUberRide(clickedDepartment)
                true
            }
            R.id.lyft -> {
                openLyftRide(clickedDepartment)
                true
            }
            else -> false
        }
    }

    private fun openLyftRide(clickedDepartment: PatientAppointmentModel.Department?) {
        // The client id is URL-encoded because it is placed directly into the query string.
        val clientId = URLEncoder.encode(getString(R.string.lyft_client_id), "UTF-8")
        val address = clickedDepartment?.departmentAddress
        // Street lines are joined with a trailing comma each. Lines "A" and "B", city "C", state
        // "S" and zip "Z" give "A,B,C, S Z" before encoding.
        var streetAddress = ""
        if (address != null) {
            val streetLines = address.streetAddress
            if (streetLines != null) {
                for (itemSub: String in streetLines) {
                    streetAddress = streetAddress + itemSub + ","
                }
            }
        }
        val city = address?.city
        val state = address?.state?.abbreviation
        val zip = address?.postalCode
        val encodedAddress = URLEncoder.encode("$streetAddress$city, $state $zip", "UTF-8")
        // The destination is the encoded department address, and the ride type is the library's
        // standard key.
        val uriString = "lyft://ridetype?id=" + RideTypeEnum.STANDARD.rideTypeKey +
                "&destination[address]=" + encodedAddress +
                "&partner=" + clientId

        val lyftAppNotFoundError =
            getString(R.string.cannot_start_lfyt)
        // When no app handles the ride link, the sign-up page opens in a browser. Only if that
        // also fails does the error dialog appear.
        try {
            openLink(uriString)
        } catch (e1: ActivityNotFoundException) {
            val installUri =
                Uri.parse("https://www.lyft.com/signup/SDKSIGNUP?clientId=$clientId&sdkName=android&sdkVersion=4.3.0")
            val installIntent =
                Intent(Intent.ACTION_VIEW, installUri)
            try {
                requireContext().startActivity(installIntent)
            } catch (e2: Exception) {
                DialogHelper.showSimpleDialog(
                    requireActivity(),
                    lyftAppNotFoundError,
                    getString(R.string.ok),
                    View.OnClickListener { v -> onLyftErrorDismiss(v) }
                )
            }
        }
    }

    private fun openUberRide(clickedDepartment: PatientAppointmentModel.Department?) {
        val clientId = URLEncoder.encode(getString(R.string.uber_client_id), "UTF-8")
        // The department name is sent as the drop-off nickname; the address text is built the same
        // way as in openLyftRide.
        val dN = clickedDepartment?.departmentName
        val address = clickedDepartment?.departmentAddress
        var streetAddress = ""
        if (address != null) {
            val streetLines = address.streetAddress
            if (streetLines != null) {
                for (itemSub: String in streetLines) {
                    streetAddress = streetAddress + itemSub + ","
                }
            }
        }
        val city = address?.city
        val state = address?.state?.abbreviation
        val zip = address?.postalCode
        // Pickup is the user's current location; the drop-off carries both a nickname and a
        // formatted address, each URL-encoded.
        val uriString =
            ("uber://?client_id=" + clientId + "&action=setPickup" + "&pickup[pickup]=my_location&pickup[nickname]=current%20location" + "&dropoff[nickname]=" + URLEncoder.encode(dN.toString(), "UTF-8")
                    + "&dropoff[formatted_address]="
                    + URLEncoder.encode("$streetAddress$city, $state $zip", "UTF-8")
                    + "&product_id=a1111c8c-c720-46c3-8534-2fcdd730040d" + "&link_text=View%20team%20roster&partner_deeplink=partner%3A%2F%2Fteam%2F9383")
        val uberAppNotFoundError: String =
            getString(R.string.cannot_start_uber)
        // Fallback order: the app link, then the store listing, then the store web page, and
        // finally an error dialog if nothing can open.
        try {
            openLink(uriString)
        } catch (e1: ActivityNotFoundException) {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.ubercab")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.ubercab")
                        )
                    )
                } catch (e2: Exception) {
                    DialogHelper.showSimpleDialog(
                        requireActivity(),
                        uberAppNotFoundError,
                        getString(R.string.ok),
                        View.OnClickListener { v -> onUberErrorDismiss(v) }
                    )
                }
            }
        }
    }

    override fun onAppointmentSelected(appointment: PatientAppointmentModel.PatientAppointmentsInfo) {
        // The detail screen also receives the matching location; it gets null when no location
        // matches or none have loaded.
        val location = findLocationForAppointment(appointment)
        startActivity(
            requireContext().createAppointmentDetailIntent(appointment, location)
        )
    }

    override fun onCsnSelected(csn: String?) {
        // A card without an encounter id cannot start check-in, so the user gets a dialog instead.
        if (csn == null) {
            DialogHelper.showSimpleDialog(
                requireActivity(),
                getString(R.string.csn_not_found),
                getString(R.string.ok),
                View.OnClickListener { view -> onCsnNotFoundDismiss(view) }
            )
        } else {
            // The check-in deep link is built from the id; a null link or a null intent both lead
            // to the same error dialog.
            val csnId =
                WPAPIActivityIdentifier.EcheckIn(csn, false)
            val deepLink = csnId.deepLinkUrl()
            val intent =
                deepLink?.let {
                    WPAPIActivity.makeIntentForActivity(
                        it, requireActivity()
                    )
                }
            if (intent != null) {
                // As in launchScheduling, the flag makes the next fetchLoggedInData reload
                // appointments.
                RushApplication.isMyChartOpened = true
                startActivity(intent)
            } else {
                DialogHelper.showSimpleDialog(
                    requireActivity(),
                    getString(R.string.unable_to_schedule_appointment),
                    getString(R.string.ok),
                    View.OnClickListener { view -> onScheduleErrorDismiss(view) }
                )
            }
        }
    }

    /**
     * Builds a navigation query from name, street lines, city, state and zip. Name "N", lines "A"
     * and "B", city "C", state "S" and zip "Z" give "google.navigation:q=N,A,B,C,S,Z". A null
     * department leaves the query empty.
     */
    override fun onDepartmentSelected(department: PatientAppointmentModel.Department?) {
        val directionsURI =
            "google.navigation:q="
        var address = ""
        val extraAddress = StringBuilder("")
        if (department != null) {
            extraAddress.append(department.departmentName + ",")
            val streetLines = department.departmentAddress?.streetAddress
            if (streetLines != null) {
                for (addressLine in streetLines) {
                    extraAddress.append("$addressLine,")
                }
            }
            extraAddress.append("${department.departmentAddress?.city},")
            extraAddress.append("${department.departmentAddress?.state?.abbreviation},")
            val zip = department.departmentAddress?.postalCode
            // A missing zip leaves the last part empty rather than adding a null.
            if (zip != null) {
                address = zip
            }
            extraAddress.append(address)
        }
        val uri =
            Uri.parse(directionsURI + extraAddress)
        val navigationIntent =
            Intent(Intent.ACTION_VIEW, uri)
        // The Maps package is tried first.
        navigationIntent.setPackage("com.google.android.apps.maps")
        try {
            startActivity(navigationIntent)
        } catch (anf: ActivityNotFoundException) {
            // Without that app, any other handler of the navigation URI is tried.
            navigationIntent.setPackage(null)
            try {
                startActivity(navigationIntent)
            } catch (ex: ActivityNotFoundException) {
                // Nothing can handle the navigation URI.
            }
        }
    }

    override fun onLocationSelected(location: LocationFromRushModel.LocationFromRushInfo) {
        // After detach the context is null, and the tap does nothing.
        val context = context
        context?.let { startActivity(it.createFoodOptionsIntent(location)) }
    }

    /**
     * Listens to the server source or the local source, whichever was loaded; only server data is
     * saved back by onLocationsLoaded.
     */
    fun observeLocations(fetchedFromServer: Boolean) {
        val observer = Observer<Resource<LocationFromRushModel>> { resource ->
            onLocationsLoaded(fetchedFromServer, resource)
        }
        if (fetchedFromServer) {
            // The fragment itself is the owner, so this observer lasts until onDestroy unless
            // observeAll removes it first.
            locationViewModel.locationLiveData.observe(this, observer)
        } else {
            locationViewModel.localLocationLiveData.observe(this, observer)
        }
    }

    /**
     * Timer callback. It needs a signed-in session, since patientId is asserted non-null, and it
     * skips loading once the activity is destroyed.
     */
    override fun onRefreshAppointments() {
        if (!requireActivity().isDestroyed) {
            patientAppointmentsViewModel.loadAppointments(
                AppointmentsCardParamModel(RushApplication.session.patientId!!, "EPI")
            )
        }
    }

    /**
     * Picks the menu stream matching the source being loaded; only SUCCESS is acted on, in
     * onMenuLoaded.
     */
    fun observeAppMenus(fetchedFromServer: Boolean) {
        val observer = Observer<Resource<*>> { resource -> onMenuLoaded(resource) }
        if (fetchedFromServer) {
            appMenusViewModel.serverMenuLiveData.observe(this, observer)
        } else {
            appMenusViewModel.localMenuLiveData.observe(this, observer)
        }
    }

    /**
     * Driver callback; reloads versions only while the activity is alive, and the result arrives
     * through subscribeToStreams.
     */
    override fun onRefreshDeployedState() {
        if (!requireActivity().isDestroyed) {
            deployedStateViewModel.loadDeployedVersions()
        }
    }

    /**
     * Same pattern as the other observe methods: server-fetched data is flagged so
     * onNewsResourceChanged can save it.
     */
    fun observeNewFromRush(fetchedFromServer: Boolean) {
        val observer = Observer<Resource<NewFromRushModel>> { resource ->
            onNewsResourceChanged(fetchedFromServer, resource)
        }
        if (fetchedFromServer) {
            newFromRushViewModel.rushNews.observe(this, observer)
        } else {
            newFromRushViewModel.localNews.observe(this, observer)
        }
    }

    /**
     * Guests always see the news section; for a signed-in user the stored preference decides.
     */
    fun updateNewFromRushVisibility() {
        if (RushApplication.session.isLoggedIn) {
            if (preference.getBoolean("newFromRush", true)) {
                setNewsListVisibility(View.VISIBLE)
            } else {
                setNewsListVisibility(View.GONE)
            }
        } else setNewsListVisibility(View.VISIBLE)
    }

    fun observeAppointments() {
        // Observers owned by the fragment are removed first. The new observer is bound to the view
        // lifecycle, so it stops when the view is destroyed.
        patientAppointmentsViewModel.getResultLiveData().removeObservers(this)
        patientAppointmentsViewModel.getResultLiveData().observe(viewLifecycleOwner) { resource ->
            @Suppress("UNCHECKED_CAST")
            onAppointmentsChanged(resource as Resource<PatientAppointmentModel>)
        }
    }

    private fun setupFavoriteMenu() {
        favoriteMenuAdapter = FavoriteMenuAdapter(menuUtils)
        binding.favoriteMenu.run {
            favoritesGridView.run {
                // Favorites show as a three-column grid; the edit icon opens the favorites editor.
                layoutManager = GridLayoutManager(activity, 3)
                adapter = favoriteMenuAdapter
            }
            imageEditFavorites.setOnClickListener { onFavoriteEditClick(it) }
        }
    }

    fun setupNewFromRushList() {
        binding.listNewFromRush.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = newFromRushAdapter
        }
        (activity as HomeActivity).newFromRushLiveData.observe(viewLifecycleOwner) {
            updateNewFromRushVisibility()
        }
        binding.tvExpandNewFromRush.setOnClickListener { onNewFromRushToggleClick(it) }
    }

    private fun subscribeToStreams() {
        // Bound to the fragment lifecycle because it is set up in onAttach, before any view
        // exists.
        deployedStateViewModel.versionsLiveData.observe(this) { resource ->
            onDeployedVersionsChanged(resource)
        }
    }

    private fun setDeployedVersionsToStorage(deployedVersions: DeployedVersions) {
        // Stores the versions on the application instance.
        RushApplication.instance.deployedVersions = deployedVersions
    }

    fun refreshMenuAdapter() {
        if (RushApplication.session.isLoggedIn) {
            // A signed-in user's home list leaves out items already shown as favorites, so no item
            // appears twice; guests see the full menu. Both paths require fullHomeMenu to be
            // loaded.
            homeAdapter.itemList = menuUtils.removeFavorites(fullHomeMenu!!, favoriteMenuInfos ?: ArrayList())
        } else {
            homeAdapter.itemList = fullHomeMenu!!
        }
    }

    fun setFavoriteMenuInfos(list: ArrayList<FavoriteMenuModel.FavoriteMenuInfo>) {
        // An empty list hides the favorites title and grid, but the container still shows, for
        // example so the edit icon stays reachable.
        if (list.size > 0) {
            setFavoriteMenuList(list)
            setFavoriteTitleVisibility(View.VISIBLE)
            setFavoriteListVisibility(View.VISIBLE)
        } else {
            setFavoriteMenuList(ArrayList())
            setFavoriteTitleVisibility(View.GONE)
            setFavoriteListVisibility(View.GONE)
        }
        binding.favoriteMenu.root.visibility =
            View.VISIBLE
    }

    fun isPastAppointment(appointment: PatientAppointmentModel.PatientAppointmentsInfo): Boolean {
        // The date and the start time are joined with a space and parsed as year-month-day plus a
        // 12-hour time with an AM/PM marker. Locale.US fixes how that marker is parsed.
        val sdf: DateFormat =
            SimpleDateFormat("yyyy-M-d h:mm a", Locale.US)
        try {
            val appointmentDate = sdf.parse(appointment.date + " " + appointment.appointmentStartTime)
            val now = Date()
            // Only a start strictly before the current moment counts as past.
            if (appointmentDate.before(now)) {
                return true
            }
        } catch (e: ParseException) {
            // An unparsable date counts as not past, so such an appointment stays in the carousel.
            return false
        }
        return false
    }

    fun filterUpcomingAppointments(
        appts: List<PatientAppointmentModel.PatientAppointmentsInfo>
    ): List<PatientAppointmentModel.PatientAppointmentsInfo> {
        // Input order is kept; each entry is tested on its own with isPastAppointment.
        val upcoming = ArrayList<PatientAppointmentModel.PatientAppointmentsInfo>()
        for (appointment in appts) {
            if (!isPastAppointment(appointment)) {
                upcoming.add(appointment)
            }
        }
        return upcoming
    }

    // Matches the appointment's first street line and city against the known locations.
    fun findLocationForAppointment(appt: PatientAppointmentModel.PatientAppointmentsInfo): LocationFromRushModel.LocationFromRushInfo? {
        // Reads the first provider department, so it requires at least one; first() throws on an
        // empty list.
        val department =
            (appt.providerDepartments.first() as PatientAppointmentModel.ProviderDepartments).department
        // Only the first street line takes part in the match, and a missing line becomes an empty
        // string.
        val streetLine = department?.departmentAddress?.streetAddress?.first() ?: ""
        val streetLocation = streetLine.lowercase()
        val cityDepartment =
            (appt.providerDepartments.first() as PatientAppointmentModel.ProviderDepartments).department
        val city = cityDepartment?.departmentAddress?.city ?: ""
        val cityLocation = city.lowercase()
        // Returns the first location with any address whose first street line and city both match,
        // ignoring case. It returns null before any location list has loaded.
        locationModel?.locationItems?.apply {
            for (location in this) {
                for (address in location.addresses) {
                    if (address.streetAddress1.lowercase() == streetLocation && address.city
                            .lowercase() == cityLocation
                    ) return location
                }
            }
        }
        return null
    }

    fun setFavoriteTitleVisibility(visibility: Int) {
        binding.favoriteMenu.run { labelMyFavorites.visibility = visibility }
    }

    fun setFavoriteListVisibility(visibility: Int) {
        binding.favoriteMenu.run { favoritesGridView.visibility = visibility }
    }

    fun setFavoriteMenuList(list: ArrayList<FavoriteMenuModel.FavoriteMenuInfo>) {
        // Each saved favorite is matched to the current menu by action and label. Entries with no
        // match are dropped, so 3 saved favorites with one no longer in the menu leave 2.
        favoriteMenuInfos = ArrayList()
        for (item in list) {
            val menuItem = menuUtils.findMenuItem(fullHomeMenu, item.action, item.label)
            if (menuItem != null) {
                favoriteMenuInfos?.add(
                    FavoriteMenuModel.FavoriteMenuInfo(
                        menuItem.action, menuItem.label, menuItem
                    )
                )
            }
        }
        // The adapter gets only the resolved favorites, which carry the actual menu item.
        favoriteMenuAdapter.items = favoriteMenuInfos ?: ArrayList()
    }

    fun setHomeButtonVisibility(visibility: Int) {
        binding.closeNew.visibility = visibility
    }

    fun setTitleVisibility(visibility: Int) {
        binding.tvExpandNewFromRush.visibility = visibility
    }

    fun setSubtitle(title: CharSequence) {
        binding.tvExpandNewFromRush.text = title
    }

    fun setNewsListVisibility(visibility: Int) {
        binding.newFromRushView.visibility = visibility
    }

    /**
     * Applies the check-in action filter through MenuUtils to the list it is given, then returns
     * that same list object.
     */
    fun applyCheckInFilter(
        homeUIModel: HomeUIModel,
        menu: List<HomeMenuModel.HomeMenuItem>
    ): List<HomeMenuModel.HomeMenuItem> {
        MenuUtils.applyActionFilter(menu, Actions.HOME_MENU_CHECK_IN_APPOINTMENT.value)
        return menu
    }

    fun buildMenuFilter(homeUIModel: HomeUIModel): MenuFilter {
        // The filter combines the pregnancy flag with whether goals are available in the session.
        val filter = MenuFilter(
            isPregnant,
            RushApplication.session.goalsAvailable
        )
        // Also runs the check-in action filter on the injected homeMenuItems list.
        MenuUtils.applyActionFilter(homeMenuItems, Actions.HOME_MENU_CHECK_IN_APPOINTMENT.value)
        return filter
    }

    // Copies the menu (including submenus) before filtering so the injected items stay untouched.
    fun filterHomeMenu(filter: MenuFilter): List<HomeMenuModel.HomeMenuItem> {
        // The filter is set on menuUtils first, because both filter calls below use it.
        menuUtils.setFilter(filter)
        val menuCopy = ArrayList<HomeMenuModel.HomeMenuItem>()
        for (item in homeMenuItems) {
            val submenu = ArrayList<HomeMenuModel.HomeMenuItem>()
            // A null submenu becomes an empty list in the copy.
            if (item.submenu != null) {
                submenu.addAll(item.submenu!!)
            }
            menuCopy.add(
                HomeMenuModel.HomeMenuItem(
                    item.id, item.action, item.order,
                    item.visibility, item.label, item.localizedLabel, item.requiredLogin,
                    item.isBeta, item.description, item.localizedDescription, item.isFavorite,
                    item.submenuTitle, item.maintenanceMode, item.maintenanceModeMessage, submenu
                )
            )
        }
        // Top-level items are filtered first; each surviving item's submenu is then filtered with
        // the same rules.
        val filtered = menuUtils.filter(menuCopy)
        for (item in filtered) {
            val submenu = item.submenu
            if (submenu != null) {
                item.submenu = menuUtils.filter(submenu)
            }
        }
        return filtered
    }

    /**
     * MENU-type news is kept only when its action matches an item in the filtered menu, and it is
     * linked to that item. Other news types always stay. The result is sorted and given to the
     * adapter.
     */
    fun processNewFromRush(
        newFromRushList: List<NewFromRushModel.NewFromRushInfo>,
        filteredHomeMenuItems: List<HomeMenuModel.HomeMenuItem>?
    ) {
        val newsItems = newFromRushList.toMutableList()
        // The loop runs over this separate filtered list, so removing from newsItems during the
        // loop is allowed.
        val menuNews = newsItems.filter { it.newFromRushType.equals("MENU", ignoreCase = true) }
        for (news in menuNews) {
            // MENU-type news must carry an action, since it is asserted non-null.
            val menuItem = menuUtils.findMenuItem(filteredHomeMenuItems, news.newRushAction!!)
            if (menuItem != null) {
                // The menu item is attached to the first entry with that action. Given [MENU a
                // (found), MENU b (missing), other c], the list becomes [a with its item, c].
                newsItems.firstOrNull { it.newRushAction == news.newRushAction }?.menuItem = menuItem
                continue
            }
            newsItems.remove(news)
        }
        val sortedNews = newsItems.sortedWith(ParsedIntMenuComparator())
        updateNewFromRushBadge(sortedNews)
        newFromRushAdapter.items = sortedNews
    }

    /**
     * For a signed-in user, a single news item hides the expand/collapse control, and two or more
     * show it. Guests are left unchanged.
     */
    fun updateNewFromRushBadge(newFromRush: List<Any>) {
        if (RushApplication.session.isLoggedIn) {
            if (newFromRush.size == 1) setTitleVisibility(View.GONE)
            else setTitleVisibility(View.VISIBLE)
        }
    }

    /**
     * Only an OK result from the favorites editor with data is used; a cancel keeps the current
     * favorites.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_EDIT_FAVORITES
            && resultCode == Activity.RESULT_OK && data != null
        ) {
            favoriteMenuInfos =
                data.getParcelableArrayListExtra("favorite_list")
            // Assumes the extra is present when the result is OK; the favorites are shown first,
            // then removed from the home list.
            setFavoriteMenuInfos(favoriteMenuInfos!!)
            refreshMenuAdapter()
        }
    }

    /**
     * Triggers loads for a signed-in user: each of news, locations and menus comes from the server
     * or from storage, depending on the application's shouldFetch checks. Requires patientId and
     * userId to be set.
     */
    fun fetchLoggedInData() {
        pregnancyStatusViewModel.loadPregnancyStatus(
            PatientIdentifier(RushApplication.session.patientId!!, "EPI")
        )
        // Choosing a function reference here keeps the decision in step with subscribeToHomeData,
        // which makes the same shouldFetch checks to pick its streams.
        val newsSource = if (RushApplication.shouldFetchNews()) {
            newFromRushViewModel::loadRushNews
        } else {
            newFromRushViewModel::loadLocalNews
        }
        newsSource()
        val locationsSource = if (RushApplication.shouldFetchLocations()) {
            locationViewModel::loadLocationFromRush
        } else {
            locationViewModel::loadLocationFromLocalStorage
        }
        locationsSource()
        val menusSource = if (RushApplication.shouldFetchMenus()) {
            appMenusViewModel::fetchAppMenusFromServer
        } else {
            appMenusViewModel::fetchAppMenusFromLocalStorage
        }
        menusSource()
        favoriteMenuViewModel.fetchFavorites(RushApplication.session.userId!!)
        // The first call in the process starts the timer. Later calls reload appointments at once
        // only after a deep link was opened, and clear that flag.
        if (firstLaunch) {
            firstLaunch = false
            RushApplication.appointmentsRefreshTimer!!.start(this)
        } else if (RushApplication.isMyChartOpened) {
            RushApplication.isMyChartOpened = false
            RushApplication.appointmentsRefreshTimer?.restart(this)
            patientAppointmentsViewModel.loadAppointments(
                AppointmentsCardParamModel(RushApplication.session.patientId!!, "EPI")
            )
        }
        val refreshTimer = RushApplication.appointmentsRefreshTimer
        // An expired timer is started again, so refreshes keep going on later resumes.
        if (refreshTimer != null && refreshTimer.isExpired()) {
            RushApplication.appointmentsRefreshTimer!!.start(this)
        }
    }

    // Combines pregnancy status, favorites, news, locations and menus into one home model.
    fun subscribeToHomeData() {
        // The source of each stream follows the same shouldFetch checks as fetchLoggedInData, so
        // the stream listened to is the one being loaded.
        val newsSource = if (RushApplication.shouldFetchNews()) {
            newFromRushViewModel::rushNews
        } else {
            newFromRushViewModel::localNews
        }
        val locationsSource = if (RushApplication.shouldFetchLocations()) {
            locationViewModel::locationLiveData
        } else {
            locationViewModel::localLocationLiveData
        }
        val menusSource = if (RushApplication.shouldFetchMenus()) {
            appMenusViewModel::serverMenuLiveData
        } else {
            appMenusViewModel::localMenuLiveData
        }
        // Each LiveData becomes a publisher tied to this fragment's lifecycle.
        val pregnancyPublisher =
            pregnancyStatusViewModel.status.toPublisher(this)
        val favoritePublisher =
            favoriteMenuViewModel.favoriteMenu.toPublisher(this)
        val newsPublisher = newsSource().toPublisher(this)
        val locationsPublisher = locationsSource().toPublisher(this)
        val menusPublisher = menusSource().toPublisher(this)
        // combineLatest emits only after all five sources have emitted at least once, then again
        // on any change, each time with every source's latest value.
        menuSubscription = Flowable.combineLatest(
            pregnancyPublisher,
            favoritePublisher,
            newsPublisher,
            locationsPublisher,
            menusPublisher,
            ::HomeUIModel
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                // On failure the injected menu is shown unfiltered if it has items; otherwise an
                // error dialog is created for onStop to dismiss.
                activity?.let { hideProgress(binding.progressBarHome, it) }
                if (homeMenuItems.isNotEmpty()) {
                    homeAdapter.itemList = homeMenuItems
                    menuUtils.setCurrentMenu(homeMenuItems)
                } else {
                    errorDialog = activity?.let {
                        ViewUtils.createOkDialog(
                            getString(R.string.app_generic_error_message),
                            it
                        )
                    }
                }
                (activity as HomeActivity).showEmergencyDialogIfNeeded()
                (activity as HomeActivity).handleSessionState()
            }
            .subscribe({ homeUIModel ->
                val pregnancyStatus = homeUIModel.pregnancyStatus?.data?.status
                // Pregnancy status is read first, because buildMenuFilter uses isPregnant.
                isPregnant = pregnancyStatus == "1"
                RushApplication.markLoaded("Menu")
                // The order matters: filter, publish the current menu, apply the check-in filter,
                // resolve favorites, then refreshMenuAdapter, which removes those favorites from
                // the list.
                val filter = buildMenuFilter(homeUIModel)
                fullHomeMenu = filterHomeMenu(filter)
                menuUtils.setCurrentMenu(fullHomeMenu)
                fullHomeMenu = applyCheckInFilter(homeUIModel, fullHomeMenu!!)
                val favoriteMenu = homeUIModel.favoriteMenuModel.data
                // Without favorites data, the previous favorites stay, and refreshMenuAdapter uses
                // favoriteMenuInfos as it stands.
                if (favoriteMenu != null) {
                    setFavoriteMenuInfos(favoriteMenu.favoriteMenuInfoList)
                }
                refreshMenuAdapter()

                val locations = homeUIModel.locationFromRushModel?.data
                // Comparing bound references is true only when the server stream was chosen, so
                // locations are saved only after a server fetch with items.
                if (locationsSource == locationViewModel::locationLiveData && locations != null
                    && locations.locationItems.isNotEmpty()
                ) {
                    RushApplication.saveLocations(locations)
                }
                if (locations != null) {
                    val locationList = locations.locationItems
                    if (locationList != null && locationList.size > 0) {
                        RushApplication.markLoaded("Locations")
                        locationModel = locations
                        appointmentCardAdapter.locations = locationModel?.locationItems ?: ArrayList()
                        appointmentCardAdapter.notifyDataSetChanged()
                    }
                }

                val news = homeUIModel.newFromRushModel?.data
                // The same rule applies to news: it is saved only when it came from the server and
                // has items.
                if (newsSource == newFromRushViewModel::rushNews && news != null
                    && news.newFromRushInfoList.isNotEmpty()
                ) {
                    RushApplication.saveNewFromRush(news)
                }
                val newsItems = news?.newFromRushInfoList
                if (newsItems != null && newsItems.size > 0) {
                    RushApplication.markLoaded("News")
                    // With a user id, the news section starts collapsed to one item, with the
                    // expand icon shown as its subtitle.
                    if (RushApplication.session.userId != null) {
                        setNewsListVisibility(View.VISIBLE)
                        newFromRushAdapter.itemLimit = 1
                    }
                    setHomeButtonVisibility(View.VISIBLE)
                    setSubtitle(getString(R.string.icon_expand_new_from_rush))
                    processNewFromRush(newsItems, fullHomeMenu)
                    updateNewFromRushVisibility()
                    (activity as HomeActivity).updateNewFromRushItem(newsItems.size)
                } else {
                    setNewsListVisibility(View.GONE)
                    (activity as HomeActivity).updateNewFromRushItem(0)
                }
                val homeActivity = activity as HomeActivity
                // The options menu is rebuilt so it reflects the new data.
                homeActivity.invalidateOptionsMenu()
                homeActivity.showEmergencyDialogIfNeeded()
                (activity as HomeActivity).handleSessionState()
                // The progress bar is hidden last, after all sections have been filled.
                activity?.let { hideProgress(binding.progressBarHome, it) }
            }, { })
    }

    /**
     * Entry point from onResume. Observers from earlier passes are removed first so repeated
     * resumes do not stack them; then either the signed-in or the guest path loads and listens.
     */
    fun observeAll(resumed: Boolean) {
        // Both the server and the local variant of each stream are cleared, since an earlier pass
        // may have chosen either one.
        appMenusViewModel.serverMenuLiveData.removeObservers(this)
        appMenusViewModel.localMenuLiveData.removeObservers(this)
        locationViewModel.locationLiveData.removeObservers(this)
        locationViewModel.localLocationLiveData.removeObservers(this)
        newFromRushViewModel.rushNews.removeObservers(this)
        newFromRushViewModel.localNews.removeObservers(this)
        favoriteMenuViewModel.favoriteMenu.removeObservers(this)
        pregnancyStatusViewModel.status.removeObservers(this)
        if (RushApplication.session.isLoggedIn) {
            // The timer is resumed only when called from onResume, pairing with the pause in
            // onPause.
            if (resumed) {
                RushApplication.appointmentsRefreshTimer?.resume(this)
            }
            fetchLoggedInData()
            subscribeToHomeData()
        } else {
            if (resumed) {
                // A guest cannot have a pending deep-link reload, so the flag is cleared; the
                // favorites, expand control and header close button are hidden.
                RushApplication.isMyChartOpened = false
                binding.favoriteMenu.root.visibility = View.GONE
                setTitleVisibility(View.GONE)
                setHomeButtonVisibility(View.INVISIBLE)
            }
            val newsSource = if (RushApplication.shouldFetchNews()) {
                newFromRushViewModel::loadRushNews
            } else {
                newFromRushViewModel::loadLocalNews
            }
            // The observer is attached to the same source that is about to load; the equality test
            // passes true only for the server path.
            observeNewFromRush(newsSource == newFromRushViewModel::loadRushNews)
            newsSource()
            val locationsSource = if (RushApplication.shouldFetchLocations()) {
                locationViewModel::loadLocationFromRush
            } else {
                locationViewModel::loadLocationFromLocalStorage
            }
            observeLocations(locationsSource == locationViewModel::loadLocationFromRush)
            locationsSource()
            val menusSource = if (RushApplication.shouldFetchMenus()) {
                appMenusViewModel::fetchAppMenusFromServer
            } else {
                appMenusViewModel::fetchAppMenusFromLocalStorage
            }
            observeAppMenus(menusSource == appMenusViewModel::fetchAppMenusFromServer)
            menusSource()
        }
    }

    /**
     * Each view model is scoped to this fragment's ViewModelStore and built by the injected
     * factory, so calls for the same class return the same instance.
     */
    private fun initViewModels() {
        appMenusViewModel =
            ViewModelProvider(this, viewModelFactory).get(HomeMenuViewModel::class.java)
        deployedStateViewModel =
            ViewModelProvider(this, viewModelFactory).get(DeployedVersionsViewModel::class.java)
        pregnancyStatusViewModel =
            ViewModelProvider(this, viewModelFactory).get(PregnancyStatusViewModel::class.java)
        favoriteMenuViewModel =
            ViewModelProvider(this, viewModelFactory).get(FavoriteMenuViewModel::class.java)
        newFromRushViewModel =
            ViewModelProvider(this, viewModelFactory).get(NewsViewModel::class.java)
        locationViewModel =
            ViewModelProvider(this, viewModelFactory).get(HomeViewModel::class.java)
        patientAppointmentsViewModel =
            ViewModelProvider(this, viewModelFactory).get(AppointmentsCardViewModel::class.java)
    }
}
