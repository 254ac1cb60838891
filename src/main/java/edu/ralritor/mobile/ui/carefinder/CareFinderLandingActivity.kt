/*
 * Hosts a four-tab care finder screen in which each pager tab keeps its own child fragment back
 * stack, and routes taps on services to web pages, dialer intents, menu actions or a doctor
 * search. Changing tabs retitles the toolbar and resets the tab being left to its root fragment. A
 * back press pops the current tab's stack until only its root remains, then closes the screen
 * after a short delay. A doctor search runs in two stages: handleServiceClick records the chosen
 * action and requests specialty codes, the specialties observer builds the search parameters and
 * starts the search, and the search observer filters the doctors by that action.
 */
package edu.ralritor.mobile.ui.carefinder

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.ActivityCareFinderBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.home.createHomeIntent
import edu.ralritor.mobile.ui.searchdoctor.DoctorModel
import edu.ralritor.mobile.ui.searchdoctor.DoctorSearchModel
import edu.ralritor.mobile.ui.searchdoctor.DoctorSearchParamModel
import edu.ralritor.mobile.ui.searchdoctor.SearchDoctorTabs
import edu.ralritor.mobile.ui.searchdoctor.DoctorSearchViewModel
import edu.ralritor.mobile.ui.searchdoctor.SearchDocIntents
import edu.ralritor.mobile.util.Actions
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.MyChartNavigator
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.buildWebViewIntent
import edu.ralritor.mobile.util.hideKeyboard
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import io.freshpaint.android.Freshpaint
import javax.inject.Inject
import timber.log.Timber

class CareFinderLandingActivity : BaseInjectionActivity() {

    /**
     * Supplied by injection in onCreate; initViewModels reads it, so it must not be touched before
     * injection runs.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Nullable, but initViewModels always assigns it, so the later safe calls only matter before
     * that point.
     */
    private var specialtiesViewModel: SpecialitiesViewModel? = null
    private lateinit var searchViewModel: DoctorSearchViewModel
    private lateinit var binding: ActivityCareFinderBinding
    /**
     * Assigned only when specialty codes arrive, then passed along with the matching search
     * results, so the search observer must not fire before the specialties observer has succeeded.
     */
    private lateinit var searchParamModel: DoctorSearchParamModel
    private lateinit var doctorsList: List<DoctorModel>
    @JvmField var preferences: SharedPreferences? = null
    /**
     * Index of the last tab the listener handled; the reset logic compares against it, and
     * trackService checks it for the services tab (1).
     */
    private var selectedTab = 0
    private var pagerAdapter: CarePagerAdapter? = null
    /**
     * Action that started the current doctor search; it stays 0 until a clinic or video visit
     * service is tapped, and the search observer uses it to decide whether to keep only
     * video-enabled doctors.
     */
    private var selectedActionValue: Int = 0

    var servicesModel: ServicesModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so viewModelFactory is already set when view models
        // and any restored fragments need it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityCareFinderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.care_finder), true)

        setupTabs()
        // Must run before the two observe calls, because they read the lateinit searchViewModel
        // and the specialties view model.
        initViewModels()
        observeSpecialtyCodes()
        observeSearchResults()
        // Starts with the activity-level progress hidden; the observers show it again on LOADING.
        hideProgress()
    }

    fun setupTabs() {
        pagerAdapter = CarePagerAdapter(this, supportFragmentManager)
        binding.viewPagerCareFinder.adapter = pagerAdapter

        with(binding.tabLayoutCareFinderSection) {
            setupWithViewPager(binding.viewPagerCareFinder)
            // Overridden by the branding green indicator color set later in this block, so black
            // never shows.
            setSelectedTabIndicatorColor(getColor(R.color.black))
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    when (tab?.position) {
                        0 -> setToolbarTitle(getString(R.string.care_finder), false)
                        1 -> setToolbarTitle(getString(R.string.services), false)
                        2 -> setToolbarTitle(getString(R.string.compare_options), false)
                        3 -> setToolbarTitle(getString(R.string.conditions_treated), false)
                    }

                    // The reset below only acts when the position really changes, which keeps a
                    // tab's stack intact when it is selected again.
                    if (selectedTab != tab?.position) {
                        // Reset the back stack of the tab being left to its root fragment
                        when (selectedTab) {
                            // Popping "care_finder" inclusively removes the root entry and
                            // everything above it; re-adding the root under the same tag leaves
                            // exactly one entry, which is the count onBackPressed treats as the
                            // bottom. Both the pop and the commit are queued on the same manager
                            // and run in that order.
                            0 -> {
                                val fragment = pagerAdapter?.getItem(selectedTab)
                                fragment?.childFragmentManager?.popBackStack(
                                    "care_finder",
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                                )
                                fragment?.childFragmentManager?.let { childFragmentManager ->
                                    addFragment(
                                        CareFinderFragment.create(),
                                        null,
                                        "care_finder",
                                        R.id.fragment_container_main,
                                        childFragmentManager
                                    )
                                }
                            }
                            // A details fragment that showCareOptions adds under the same
                            // "services" tag is cleared here along with the root before the root
                            // is added back.
                            1 -> {
                                val fragment = pagerAdapter?.getItem(selectedTab)
                                fragment?.childFragmentManager?.popBackStack(
                                    "services",
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                                )
                                fragment?.childFragmentManager?.let { childFragmentManager ->
                                    addFragment(
                                        ServicesFragment.newInstance(),
                                        null,
                                        "services",
                                        R.id.fragment_container_services_main,
                                        childFragmentManager
                                    )
                                }
                            }
                            // Tab 2 (compare options) has no case here, so its child stack is left
                            // as it was when the user moves away.
                            3 -> {
                                val fragment = pagerAdapter?.getItem(selectedTab)
                                fragment?.childFragmentManager?.popBackStack(
                                    "conditions_treated",
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                                )
                                fragment?.childFragmentManager?.let { childFragmentManager ->
                                    addFragment(
                                        ConditionsTreatedFragment.newInstance(),
                                        null,
                                        "conditions_treated",
                                        R.id.fragment_container_conditions_treated,
                                        childFragmentManager
                                    )
                                }
                            }
                        }
                        selectedTab = tab?.position!!
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })

            setSelectedTabIndicatorColor(
                ContextCompat.getColor(this@CareFinderLandingActivity, R.color.branding_green)
            )
            setTabTextColors(
                ContextCompat.getColor(this@CareFinderLandingActivity, R.color.care_finder_unselected_tab_text_color),
                ContextCompat.getColor(this@CareFinderLandingActivity, R.color.branding_green)
            )

            // The tab strip is the TabLayout's first child; the type check skips the divider setup
            // if that child is not a LinearLayout.
            getChildAt(0).takeIf { it is LinearLayout }?.let {
                (it as LinearLayout).apply {
                    showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                    val drawable = GradientDrawable()
                    drawable.setColor(
                        ContextCompat.getColor(this@CareFinderLandingActivity, R.color.tab_divider_color)
                    )
                    // The 1x1 drawable gives a one-pixel-wide divider between tabs; dividerPadding
                    // is in pixels and insets it from the strip's top and bottom.
                    drawable.setSize(1, 1)
                    dividerPadding = 8
                    dividerDrawable = drawable
                }
            }
        }
    }

    fun initViewModels() {
        // Both view models are scoped to this activity, so fragments asking for the same class
        // with the activity as owner get these same instances.
        searchViewModel = ViewModelProvider(this, viewModelFactory).get(DoctorSearchViewModel::class.java)
        specialtiesViewModel = ViewModelProvider(this, viewModelFactory).get(SpecialitiesViewModel::class.java)
    }

    fun addFragment(
        fragment: Fragment,
        bundle: Bundle?,
        tag: String,
        layout: Int,
        fragmentManager: FragmentManager
    ) {
        // With a null bundle, any arguments the fragment already has are left untouched.
        if (bundle != null) {
            fragment.arguments = bundle
        }
        // Every call pushes a back stack entry named by tag, which the tab reset and onBackPressed
        // rely on; commit throws if it runs after the activity has saved its state.
        fragmentManager.beginTransaction().replace(layout, fragment).addToBackStack(tag).commit()
    }

    /**
     * Called with an inflated footer view; it wires three text views to the dialer or the doctor
     * search screen.
     */
    fun handleFooterViewClicks(footerView: View) {
        with(footerView) {
            findViewById<AppCompatTextView>(R.id.tv_in_case_of_emergency).setOnClickListener {
                dialNumber("911")
            }
            findViewById<AppCompatTextView>(R.id.tv_call_rush).setOnClickListener {
                dialNumber(getString(R.string.rush_contact_number))
            }
            findViewById<AppCompatTextView>(R.id.tv_are_you_looking_for_a_specialist).setOnClickListener {
                if (RushApplication.isTrackingEnabled) {
                    // The tracking event name is empty when the default config is enabled, so the
                    // event is sent only when tracking is on and that config is off.
                    val eventName = if (!RushApplication.defaultConfig.isEnabled) {
                        "g_appointments_care_finder_looking_specialist"
                    } else {
                        ""
                    }
                    if (eventName.isNotEmpty()) {
                        Freshpaint.with(RushApplication.instance).track(eventName)
                    }
                }
                startActivity(SearchDoctorTabs.newIntent(this@CareFinderLandingActivity))
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call; a null
     * number gives a bare "tel:" URI.
     */
    private fun dialNumber(phoneNumber: String?) {
        startActivity(Intent(Intent.ACTION_DIAL).also {
            it.data = Uri.parse("tel:" + (phoneNumber ?: ""))
        })
    }

    override fun onBackPressed() {
        val fragment = pagerAdapter?.getItem(binding.viewPagerCareFinder.currentItem)
        // Entries above the root are popped one at a time; a count of 1 means only the root is
        // left, so the screen closes instead.
        if (fragment!!.isAdded && (fragment.childFragmentManager?.backStackEntryCount ?: 0) > 1) {
            fragment.childFragmentManager?.popBackStack()
        } else {
            if (ViewUtils.isNetworkConnected(this)) {
                hideKeyboard()
            }

            // After 500 ms the screen finishes, first opening the home screen if the default
            // config is enabled.
            Handler().postDelayed({
                if (RushApplication.defaultConfig.isEnabled) {
                    startActivity(createHomeIntent(this))
                }
                finish()
            }, 500)
        }
    }

    private fun observeSearchResults() {
        searchViewModel.getDoctorLiveData().observe(this) {
            when (it.status) {
                ResourceState.SUCCESS -> {
                    binding.progressBarCareFinderActivity.hideProgress(this)
                    // Clinic visits keep every returned doctor; any other recorded action keeps
                    // only video-enabled ones. For example, 5 doctors with 2 video-enabled give 5
                    // for a clinic visit and 2 for a scheduled video visit.
                    val returnedDoctors = (it.data as DoctorSearchModel?)?.doctors
                    val keptDoctors =
                        if (selectedActionValue == Actions.CLINIC_VISIT.value) {
                            returnedDoctors
                        } else {
                            returnedDoctors?.filter { doc -> doc.isVideoVisitEnabled }
                        }
                    // An empty filtered list shows the no-doctors dialog instead of opening the
                    // results screen.
                    if (keptDoctors?.size != 0)
                    {
                        val doctorModels: ArrayList<DoctorModel> = keptDoctors as ArrayList<DoctorModel>
                        // The kept list is stored and passed to the results screen together with
                        // the parameters built by the specialties observer.
                        doctorsList = doctorModels
                        startActivity(
                            SearchDocIntents.createIntent(
                                this,
                                doctorModels,
                                searchParamModel, "FromDocSearch"
                            )
                        )
                    }
                    else{
                        val message: String = getString(R.string.no_doc_found)
                        DialogHelper.showSimpleDialog(
                            this,
                            message,
                            getString(R.string.ok),
                            null
                        )
                    }
                }
                ResourceState.LOADING -> binding.progressBarCareFinderActivity.showProgress(this)
                ResourceState.ERROR -> {
                    Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
                    binding.progressBarCareFinderActivity.hideProgress(this)
                }
                else -> {}
            }
        }
    }

    fun observeSpecialtyCodes() {
        specialtiesViewModel?.getSpecialities()?.observe(this) {
            when (it.status) {
                ResourceState.SUCCESS -> {
                    binding.progressBarCareFinderActivity.hideProgress(this)
                    // Only the specialty codes are filled in; the other search fields are left
                    // empty, 0 or null.
                    val specialtiesData = (it.data as SpecialitiesRequest?)?.specialitiesCode
                    Timber.d("SpecialitiesCodes %s", specialtiesData)
                    searchParamModel =
                        DoctorSearchParamModel("", "", "", specialtiesData, "", 0, null)

                    // Chains the second stage of the search; its results arrive in
                    // observeSearchResults.
                    searchViewModel.searchDoctorOnly(searchParamModel)
                }
                ResourceState.LOADING -> binding.progressBarCareFinderActivity.showProgress(this)
                ResourceState.ERROR -> {
                    Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
                    binding.progressBarCareFinderActivity.hideProgress(this)
                }
                // NONE and LOADING_FAILED only clear the progress indicator, with no message.
                ResourceState.NONE, ResourceState.LOADING_FAILED -> binding.progressBarCareFinderActivity.hideProgress(this)
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up button takes the same path as a hardware back press, including the tab
        // stack pop.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun trackService(actionId: String, title: String) {
        // Only acts while the services tab is the last one selected, and only for ids outside the
        // five listed visit actions.
        if (selectedTab == 1) {
            if (actionId != Actions.E_VISIT.value.toString() &&
                actionId != Actions.CLINIC_VISIT.value.toString() &&
                actionId != Actions.WALK_IN_CARE.value.toString() &&
                actionId != Actions.SCHEDULE_VIDEO_VISIT.value.toString() &&
                actionId != Actions.ON_DEMAND_VIDEO_VISIT.value.toString()
            ) {
                title.replace("-", "_").replace(" ", "_")
            }
        }
    }

    /**
     * Compares the id with each action's value as a string, in the order written; ids that match
     * no branch show a toast. trackService runs after every branch, including the unsupported
     * ones.
     */
    fun handleServiceClick(serviceId: String, serviceName: String) {
        if (serviceId == Actions.SCHEDULE_YOUR_APPOINTMENT_NOW.value.toString()) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://mychart.health.example/mychart/openscheduling/standalone?dept=196040%2C196042%2C41012677%2C41000007%2C39914789%2C46500113%2C39912666%2C79414806%2C79400010%2C79400003%2C46000115&vt=2646")
                )
            )
        } else if (serviceId == Actions.E_VISIT.value.toString()) {
            MyChartNavigator.handleMenuAction(this, true, Actions.HOME_MENU_E_VISIT.value)
        } else if (serviceId == Actions.CLINIC_VISIT.value.toString()) {
            // A user flagged for web view search goes straight to the search screen; otherwise the
            // two-stage specialties-then-doctors search starts and ends in observeSearchResults.
            if (RushApplication.user?.useWebViewForDoctorSearch == true) {
                startActivity(SearchDoctorTabs.newIntent(this))
            } else {
                // Set before the fetch so the search observer filters by this action when the
                // results come back.
                selectedActionValue =Actions.CLINIC_VISIT.value
                specialtiesViewModel?.fetchSpecialities()
            }
        } else if (serviceId == Actions.WALK_IN_CARE.value.toString()) {
            startActivity(
                buildWebViewIntent(
                    null,
                    "https://www.health.example/locations?location_type=56",
                    "Walk In Care"
                )
            )

        } else if (serviceId == Actions.REQUEST_A_VISIT.value.toString()) {
            startActivity(
                buildWebViewIntent(
                    null,
                    "https://www.dispatchhealth.com/",
                    "Request A Visit"
                )
            )

        } else if (serviceId == Actions.SCHEDULE_VIDEO_VISIT.value.toString()) {
            if (RushApplication.user?.useWebViewForDoctorSearch == true) {
                startActivity(SearchDoctorTabs.newIntent(this))
            } else {
                // Any value other than the clinic visit value makes the search observer keep only
                // video-enabled doctors.
                selectedActionValue =Actions.SCHEDULE_VIDEO_VISIT.value
                specialtiesViewModel?.fetchSpecialities()
            }
        } else if (serviceId == Actions.ON_DEMAND_VIDEO_VISIT.value.toString()) {
            // On-demand video visits are passed to the navigator's menu handler, as e-visits are,
            // instead of starting a search.
            MyChartNavigator.handleMenuAction(
                this,
                true,
                Actions.SUBMENU_ON_DEMAND_VIDEO_VISIT.value
            )
        } else if (serviceId == Actions.COVID_19_TEST.value.toString()) {
            Toast.makeText(this, "Feature is not supported.", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "Feature is not supported.", Toast.LENGTH_SHORT).show()
        }
        trackService(serviceId, serviceName)
    }

    fun showCareOptions(careOptionsId: String, careOptionsServiceName: String) {
        // Switches the pager to the services tab with animation before pushing the details
        // fragment into that tab's container.
        binding.viewPagerCareFinder.setCurrentItem(1, true)
        val fragment = pagerAdapter?.getItem(1)
        if (fragment != null) {
            // The details entry is pushed under the "services" tag with both ids in its arguments,
            // so a back press returns to the services root, and leaving the tab clears it.
            fragment.childFragmentManager?.let { managerOfFragment ->
                addFragment(
                    ServiceDetailsFragment.newInstance(),
                    bundleOf(
                        "SERVICES_CARE_OPTIONS_ID" to careOptionsId,
                        "SELECTED_SERVICE_NAME" to careOptionsServiceName
                    ),
                    "services",
                    R.id.fragment_container_services_main,
                    managerOfFragment
                )
            }
        }
    }
}
