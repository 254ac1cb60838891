/*
 * Runs a doctor search screen that shows either a web page or a native form, chosen by the user's
 * useWebViewForDoctorSearch setting. In native mode, onViewCreated starts a chain of loads:
 * providers, then insurances, then languages, then clinical areas. Each success handler stores its
 * list and starts the next load, and the last one builds the form in setupSearchViews. A search
 * sends the form's values to ProviderSearchViewModel, and results open in a fragment added on top
 * of this one. Per-doctor actions fetch schedules in 30-day windows, then open the booking flow or
 * a details screen.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.FragmentSearchDoctorTabBinding
import edu.ralritor.mobile.domain.model.SearchClinicalAreas
import edu.ralritor.mobile.domain.model.SearchGender
import edu.ralritor.mobile.domain.model.SearchInsurances
import edu.ralritor.mobile.domain.model.SearchLanguages
import edu.ralritor.mobile.domain.model.SearchProviders
import edu.ralritor.mobile.domain.model.app.PersistedSettings
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.DoctorScheduleController
import edu.ralritor.mobile.util.DoctorScheduleManager
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import org.test.clinicalareadialog.ClinicalAreaDialog
import org.test.clinicalareadialog.DoctorSearchAutocomplete
import org.test.clinicalareadialog.DoctorSearchAutocompleteAdapter
import org.test.filterdialogapp.DoctorSearchFilter
import org.test.filterdialogapp.SearchFilterDialog
import org.test.filterdialogapp.setThrottledClickListener as setDebouncedClickListener
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * Owns the search form, the shared filter lists and the schedule lookup state for one provider at
 * a time. It also reacts to result-list actions and to the activity's reset.
 */
class DoctorSearchFragment : BaseFragment(), DoctorResultAdapter.DoctorActionListener,
    SearchDoctorActivity.ResetListener {
    lateinit var preferences: SharedPreferences
    lateinit var searchDoctorActivity: SearchDoctorActivity
    lateinit var searchViewModel: SearchDoctorViewModel
    private lateinit var doctorScheduleViewModel: DoctorScheduleViewModel
    /**
     * Number of schedule days requested so far for the current provider.
     * requestScheduleForProvider sets it to 30, and handleScheduleResult adds 30 for each further
     * window.
     */
    private var scheduleSlotOffset = 0
    lateinit var clinicalAreas: List<SearchClinicalAreas>
    var progressBar: ProgressBar? = null
    /**
     * True while a schedule lookup should end in the booking flow rather than in the details
     * screen. It is cleared once that outcome or its error dialog is shown.
     */
    private var isBookingRequested = false
    /**
     * Set by requestSlotsForProvider and passed into the details intent. The schedule handlers
     * clear it before any details lookup they start.
     */
    private var isSlotRequested = false
    lateinit var selectedDoctor: ProviderModel
    var isDirectBooking = false
    lateinit var scheduleParamModel: ScheduleParamModel
    private var lastSchedule: ScheduleModel? = null
    var searchResultAdapter: DoctorResultAdapter? = null
    lateinit var npiSearchViewModel: SearchDoctorViewModel
    /**
     * Schedule handed to the details screen. It is set just before a details lookup, and set to
     * null when the schedule request failed.
     */
    var selectedSchedule: ScheduleModel? = null
    /**
     * Message shown on the details screen, taken from a failed or empty schedule result. The error
     * branch of observeDoctorSchedule writes it through this.errorMessage because a local variable
     * shadows it there.
     */
    private var errorMessage: String? = null
    /**
     * Upper limit for scheduleSlotOffset. Empty results trigger further windows only while the
     * offset is below it; onCreate may replace the default with the configured
     * providerScheduleDays.
     */
    private var maxScheduleOffset = 30
    lateinit var searchProviderViewModel: ProviderSearchViewModel
    lateinit var searchParamModel: ProviderSearchParamModel
    /**
     * clinicalAreaId of the chosen clinical area. An empty string means no clinical area filter,
     * so performSearch sends an empty list.
     */
    var selectedClinicalAreaCode = ""
    /**
     * Schedule days collected across successive windows for one provider. It is emptied once they
     * are handed on as a single schedule.
     */
    private val pendingSlots = ArrayList<ScheduleModel.ScheduleDay>()
    private lateinit var searchFilterViewModel: FavoriteDoctorViewModel
    /**
     * Each filter's index points into genders, languages or insurances. The checked flags are
     * shared with SearchFilterDialog and read again by performSearch.
     */
    private val genderFilters = ArrayList<DoctorSearchFilter>()
    private val languageFilters = ArrayList<DoctorSearchFilter>()
    private val insuranceFilters = ArrayList<DoctorSearchFilter>()
    lateinit var genders: List<SearchGender>
    lateinit var providers: List<SearchProviders>
    lateinit var insurances: List<SearchInsurances>
    lateinit var languages: List<SearchLanguages>
    private lateinit var autocompleteByNameAdapter: DoctorSearchAutocompleteAdapter
    /**
     * Shows the search button again once the results fragment has been popped and the back stack
     * is empty.
     */
    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        if (parentFragmentManager.backStackEntryCount == 0) {
            buttonSearchDocTabSearch.visibility = View.VISIBLE
        }
    }

    // UI
    private lateinit var autocompleteClinicalArea: EditText
    private lateinit var autocompleteSearchByNameOrKeyword: AppCompatAutoCompleteTextView
    private lateinit var edittextSearchMoreFilters: EditText
    lateinit var buttonSearchDocTabSearch: Button
    private lateinit var clrSearchByNameOrKeyword: TextView
    private lateinit var clrClinicalArea: TextView
    private lateinit var clrSearchFilters: TextView
    private lateinit var binding: FragmentSearchDoctorTabBinding

    /**
     * Removes a favorite only after the user confirms in a dialog, but adds one at once. Both
     * paths update the provider's flag and the activity's favoriteList, refresh the given adapter
     * and refresh every tab. Nothing happens unless the feature flag is on.
     */
    fun toggleFavorite(
        provider: ProviderModel,
        docList: ArrayList<Any>? = null,
        adapterParam: DoctorResultAdapter
    ) {
        if (RushApplication.defaultConfig.isFeatureEnabled()) {
            val favoriteList = (activity as SearchDoctorActivity).favoriteList
            // favoriteList is keyed by npi, so membership decides whether this is an add or a
            // remove.
            if (favoriteList.contains(provider.npi)) {
                DialogHelper.showCancelableDialog(
                    activity as Activity,
                    getString(R.string.remove_favorite_list_dialog),
                    false,
                    getString(R.string.yes),
                    getString(R.string.no),
                    View.OnClickListener {
                        // Runs only when the user picks the positive button of the confirmation
                        // dialog.
                        provider.isFavorite = false
                        favoriteList.remove(provider.npi)
                        adapterParam.notifyDataSetChanged()
                        (activity as SearchDoctorActivity).refreshAllTabs()
                    },
                    null
                )
            } else {
                provider.isFavorite = true
                favoriteList.add(provider.npi)
                adapterParam.notifyDataSetChanged()
                (activity as SearchDoctorActivity).refreshAllTabs()
            }
        }
    }

    /**
     * Closes the soft keyboard for the window of the given field. It casts the system service
     * without a null check, so it expects the fragment to be attached.
     */
    fun hideKeyboard(textidAutocompleteSearchByNameOrKeyword: AppCompatAutoCompleteTextView) {
        val imm =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(textidAutocompleteSearchByNameOrKeyword.windowToken, 0)
    }

    /**
     * Handles schedule results for the provider chosen by requestScheduleForProvider. Data moves
     * on to handleScheduleResult; a null body or an error ends the request here.
     */
    private fun observeDoctorSchedule() {
        doctorScheduleViewModel.liveData.observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                ResourceState.LOADING -> progressBar?.showProgress(activity)
                // The result is kept and passed on. handleScheduleResult may ask for another
                // window, so this branch can run several times for one request.
                ResourceState.SUCCESS -> if (resource.data != null) {
                    lastSchedule = resource.data!!
                    handleScheduleResult(resource.data!!)
                } else {
                    progressBar?.hideProgress(activity)
                    val message = getString(R.string.no_slot_available)
                    DialogHelper.showSimpleDialog(
                        activity as Activity,
                        message,
                        getString(R.string.ok),
                        null
                    )
                    isBookingRequested = false
                    isSlotRequested = false
                }

                ResourceState.ERROR -> {
                    progressBar?.hideProgress(activity)
                    // Two known server codes become localized messages with contact details; any
                    // other message is shown as sent.
                    var errorMessage = resource.message!!
                    if (errorMessage == "INVALID-PROVIDER") {
                        errorMessage = getString(R.string.invalid_provide_msg,
                            "(555)010-0100",
                            "(555) 010-DOCS (0100)")
                    } else if (errorMessage == "SYSTEM-NOT-ENABLED") {
                        errorMessage = getString(R.string.doctor_search_system_not_enabled_err_msg,
                            getString(R.string.rush_contact_number))
                    }
                    // When booking was requested, the message is shown as HTML with clickable
                    // links. Otherwise the doctor's details are loaded, and the message travels
                    // with them to the details screen.
                    if (isBookingRequested) {
                        val dialog = DialogHelper.showSimpleDialog(
                            activity as Activity, errorMessage, getString(R.string.ok), null
                        )
                        dialog?.window?.findViewById<TextView>(R.id.tv_emergency_txt)?.text =
                            HtmlCompat.fromHtml(errorMessage, HtmlCompat.FROM_HTML_MODE_LEGACY)
                        dialog?.window?.findViewById<TextView>(R.id.tv_emergency_txt)?.movementMethod =
                            LinkMovementMethod.getInstance()
                        isBookingRequested = false
                    } else {
                        selectedSchedule = null
                        this.errorMessage = errorMessage
                        npiSearchViewModel.loadDoctor(selectedDoctor.npi)
                    }
                    isSlotRequested = false
                }
                else -> {}
            }
        }
    }

    private fun observeSearchProviders() {
        searchProviderViewModel.liveData().observe(viewLifecycleOwner) { it: Resource<ProviderSearchModel?> ->
            hideKeyboard(autocompleteSearchByNameOrKeyword)
            when (it.status) {
                ResourceState.SUCCESS -> {
                    val totalRecords = it.data?.providers?.size
                    progressBar?.visibility = View.GONE
                    // Any size other than zero opens the results, including a missing list. The
                    // no-doctor dialog only appears for an empty list.
                    if (totalRecords != 0) {
                        // The listener is removed before it is added, so repeated searches never
                        // register it twice.
                        parentFragmentManager.removeOnBackStackChangedListener(backStackListener)
                        parentFragmentManager.addOnBackStackChangedListener(backStackListener)
                        buttonSearchDocTabSearch.visibility = View.GONE
                        // The results fragment is added into this fragment's own container and put
                        // on the back stack. Pressing back therefore returns to the form, and
                        // backStackListener restores the search button.
                        val adb = SearchProviderResultFragment.newInstance(
                            it.data?.providers!!, searchParamModel, "FromDocSearch", it.data?.totalRecords!!
                        )
                        val tag: String = SearchDoctorFragment.javaClass.name
                        parentFragmentManager.beginTransaction()
                            .add(id, adb, tag)
                            .addToBackStack(tag)
                            .commit()
                        (requireActivity() as SearchDoctorActivity).setToolbarTitle(
                            "Doctor search results",
                            false
                        )
                        (requireActivity() as SearchDoctorActivity).setFlag(
                            false
                        )
                        (requireActivity() as SearchDoctorActivity).setResetVisible(
                            false
                        )
                        (requireActivity() as SearchDoctorActivity).setHomeVisible(
                            true
                        )
                        ViewUtils.updateRatingsPromptEligibility(requireActivity())
                    } else {
                        // An empty result leaves the form in place and only shows a dialog.
                        DialogHelper.showDialogWithCancelFlag(requireActivity(),
                            getString(R.string.no_doc_found),
                            getString(R.string.ok),
                            null,
                            false)
                    }
                }

                // The context check avoids a toast once the fragment is detached.
                ResourceState.ERROR -> {
                    if (context != null) {
                        Toast.makeText(context, it.message.toString(), Toast.LENGTH_SHORT)
                            .show()
                    }
                    progressBar?.visibility = View.GONE
                }

                ResourceState.LOADING -> progressBar?.visibility = View.VISIBLE
                else -> {}
            }
        }
    }

    /**
     * Opens the doctor details screen when the details lookup started from the schedule handlers
     * comes back.
     */
    private fun observeNpiSearch() {
        npiSearchViewModel.doctorLiveData.observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                ResourceState.SUCCESS -> {
                    progressBar?.visibility = View.GONE
                    // Only the first doctor in the result is shown. The intent also carries
                    // selectedSchedule, errorMessage and the two request flags as they stand now.
                    if (resource.data?.doctors != null) {
                        var intent: Intent? = null
                        val context = context
                        if (context != null) {
                            intent = DoctorDetailsIntents.createDetailsIntent(
                                context,
                                resource.data!!.doctors.first(),
                                selectedSchedule,
                                errorMessage,
                                isSlotRequested,
                                isDirectBooking,
                                false
                            )
                        }
                        intent?.let { startActivity(it) }
                    }
                }

                // A no-network error only hides the progress bar; other errors also show their
                // message as a toast.
                ResourceState.ERROR -> if (resource.message.toString() == getString(R.string.no_network_available_message)) {
                    progressBar?.visibility = View.GONE
                } else {
                    progressBar?.visibility = View.GONE
                    if (context != null) {
                        Toast.makeText(context, resource.message.toString(), Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                ResourceState.LOADING -> progressBar?.visibility = View.VISIBLE
                else -> {}
            }
        }
    }

    /**
     * Last step of the loading chain. A non-empty sorted list triggers setupSearchViews, which
     * relies on every list loaded before it; an empty list or an error closes the activity when
     * the dialog is dismissed.
     */
    fun observeClinicalAreas() {
        val searchActivity: SearchDoctorActivity = activity as SearchDoctorActivity
        searchViewModel.clinicalAreasLiveData.observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                ResourceState.SUCCESS -> {
                    val totalRecords = resource.data?.clinicalAreas?.size
                    progressBar?.visibility = View.GONE
                    if (totalRecords != 0) {
                        clinicalAreas = resource.data?.clinicalAreas!!.sortedWith(
                            ClinicalAreaComparator()
                        )
                        // The form is built only here, after providers, insurances and languages
                        // are already set.
                        setupSearchViews()
                    } else {
                        DialogHelper.showSimpleDialog(searchActivity,
                            getString(R.string.unable_to_load_clinical_areas),
                            getString(R.string.ok),
                            View.OnClickListener { searchActivity.finish() })
                    }
                }

                ResourceState.ERROR -> {
                    progressBar?.visibility = View.GONE
                    DialogHelper.showSimpleDialog(searchActivity,
                        getString(R.string.unable_to_load_clinical_areas),
                        getString(R.string.ok),
                        View.OnClickListener { searchActivity.finish() })
                }

                ResourceState.LOADING -> progressBar?.visibility = View.VISIBLE
                else -> {}
            }
        }
    }

    /**
     * First step of the loading chain. A non-empty provider list starts the insurance load; an
     * empty list or an error closes the activity from its dialog.
     */
    fun observeSearchStatus() {
        val searchActivity: SearchDoctorActivity = activity as SearchDoctorActivity
        searchViewModel.providersLiveData.observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                ResourceState.SUCCESS -> {
                    val totalRecords = resource.data?.providers?.size
                    progressBar?.visibility = View.GONE
                    if (totalRecords != 0) {
                        // The next load is started before providers is assigned. Both happen in
                        // this callback, long before setupSearchViews reads providers.
                        searchViewModel.loadInsurances()
                        providers = resource.data?.providers!!
                    } else {
                        DialogHelper.showDialogWithCancelFlag(
                            searchActivity,
                            getString(R.string.unable_to_load_providers),
                            getString(R.string.ok), { searchActivity.finish() }, false
                        )
                    }
                }

                ResourceState.ERROR -> {
                    progressBar?.visibility = View.GONE
                    DialogHelper.showDialogWithCancelFlag(
                        searchActivity, getString(R.string.unable_to_load_providers),
                        getString(R.string.ok), { searchActivity.finish() }, false
                    )
                }

                ResourceState.LOADING -> progressBar?.visibility = View.VISIBLE
                else -> {}
            }
        }
    }

    /**
     * Second step of the loading chain: sorts and stores insurances, then starts the language
     * load. An empty list or an error closes the activity from its dialog.
     */
    fun observeSearchUpdates() {
        val searchActivity: SearchDoctorActivity = activity as SearchDoctorActivity
        searchViewModel.insurancesLiveData.observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                ResourceState.SUCCESS -> {
                    val totalRecords = resource.data?.insurances?.size
                    progressBar?.visibility = View.GONE
                    if (totalRecords != 0) {
                        searchViewModel.loadLanguages()
                        insurances = resource.data?.insurances!!.sortedWith(
                            InsuranceComparator()
                        )
                    } else {
                        DialogHelper.showDialogWithCancelFlag(
                            searchActivity,
                            getString(R.string.unable_to_load_insurances),
                            getString(R.string.ok), { searchActivity.finish() }, false
                        )
                    }
                }

                ResourceState.ERROR -> {
                    progressBar?.visibility = View.GONE
                    DialogHelper.showDialogWithCancelFlag(searchActivity,
                        getString(R.string.unable_to_load_insurances),
                        getString(R.string.ok),
                        { searchActivity.finish() },
                        false)
                }

                ResourceState.LOADING -> progressBar?.visibility = View.VISIBLE
                else -> {}
            }
        }
    }

    /**
     * Third step of the loading chain; the logic lives in handleLanguagesResult.
     */
    fun observeLanguages() {
        val searchActivity: SearchDoctorActivity = activity as SearchDoctorActivity
        searchViewModel.languagesLiveData.observe(viewLifecycleOwner) { resource ->
            handleLanguagesResult(searchActivity, resource)
        }
    }

    /**
     * Sorts and stores languages, then starts the clinical area load. An empty list or an error
     * shows a dialog whose button finishes the activity.
     */
    private fun handleLanguagesResult(
        searchActivity: SearchDoctorActivity,
        resource: Resource<SearchLanguagesModel?>
    ) {
        when (resource.status) {
            ResourceState.SUCCESS -> {
                val totalRecords = resource.data?.languages?.size
                progressBar?.visibility = View.GONE
                if (totalRecords != 0) {
                    languages = resource.data?.languages!!.sortedWith(
                        LanguageComparator()
                    )
                    // This is called after languages is set, so the whole chain finishes with
                    // every list assigned.
                    searchViewModel.loadClinicalAreas()
                } else {
                    DialogHelper.showDialogWithCancelFlag(
                        searchActivity, getString(R.string.unable_to_load_languages),
                        getString(R.string.ok), { searchActivity.finish() }, false
                    )
                }
            }

            ResourceState.ERROR -> {
                progressBar?.visibility = View.GONE
                DialogHelper.showDialogWithCancelFlag(
                    searchActivity, getString(R.string.unable_to_load_languages),
                    getString(R.string.ok), { searchActivity.finish() }, false
                )
            }

            ResourceState.LOADING -> progressBar?.visibility = View.VISIBLE
            else -> {}
        }
    }

    /**
     * In web view mode it only switches visibility. Otherwise it wires the native form, and that
     * needs providers, clinicalAreas, languages and insurances to be set already. Every filter
     * list gets one entry per item, index by index.
     */
    fun setupSearchViews() {
        // Web mode hides the native form and its search button, leaving only the web view.
        if (RushApplication.user?.useWebViewForDoctorSearch == true) {
            binding.webViewSearch.visibility = View.VISIBLE
            binding.scrollViewDoctorSearch.visibility = View.GONE
            buttonSearchDocTabSearch.visibility = View.GONE
        } else {
            binding.webViewSearch.visibility = View.GONE
            binding.scrollViewDoctorSearch.visibility =
                View.VISIBLE
            buttonSearchDocTabSearch.visibility = View.VISIBLE
            // Ends editing on the listed key code or editor action. It shows the search button,
            // closes the suggestions and shows the clear control if there is text. Returning false
            // lets default handling go on.
            autocompleteSearchByNameOrKeyword.setOnEditorActionListener { _: TextView?, actionid: Int, event: KeyEvent? ->
                if (event != null && event.keyCode == 66 || actionid == 6) {
                    buttonSearchDocTabSearch.visibility = View.VISIBLE
                    autocompleteSearchByNameOrKeyword.dismissDropDown()
                    if (autocompleteSearchByNameOrKeyword.text.isNotEmpty()) clrSearchByNameOrKeyword.visibility =
                        View.VISIBLE
                }
                false
            }

            autocompleteSearchByNameOrKeyword.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                    // nothing to do here
                }

                override fun onTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                    // nothing to do here
                }

                // The clear control is visible only while the field holds text.
                override fun afterTextChanged(p0: Editable?) {
                    clrSearchByNameOrKeyword.visibility = if (p0 != null && p0.isNotEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            })

            buttonSearchDocTabSearch.setDebouncedClickListener { performSearch() }
            clrSearchByNameOrKeyword.visibility = View.GONE
            clrClinicalArea.visibility = View.GONE
            clrSearchFilters.visibility = View.GONE
            clrSearchByNameOrKeyword.setDebouncedClickListener {
                clrSearchByNameOrKeyword.visibility = View.GONE
                autocompleteSearchByNameOrKeyword.setText("")
                autocompleteSearchByNameOrKeyword.dismissDropDown()
                hideKeyboard(autocompleteSearchByNameOrKeyword)
            }
            clrClinicalArea.setDebouncedClickListener {
                clrClinicalArea.visibility = View.GONE
                selectedClinicalAreaCode = ""
                autocompleteClinicalArea.setText("")
            }
            // Clearing filters unchecks every shared filter object, so the next dialog and
            // performSearch see no selection.
            clrSearchFilters.setDebouncedClickListener {
                clrSearchFilters.visibility = View.GONE
                edittextSearchMoreFilters.setText("")
                for (filter in genderFilters) {
                    filter.checked = false
                }
                for (filter in languageFilters) {
                    filter.checked = false
                }
                for (filter in insuranceFilters) {
                    filter.checked = false
                }
            }
            // The suggestion list is a "Doctor name" header plus one entry per provider index. A
            // "Clinical Area" header and one entry per clinical area follow. Entries hold only an
            // index and a kind, and the adapter gets the real lists with them.
            val autoCompleteProviders = ArrayList<DoctorSearchAutocomplete>()
            var header: DoctorSearchAutocomplete? = DoctorSearchAutocomplete()
            header!!.header = true
            header.text = "Doctor name"
            header.kind = DoctorSearchAutocomplete.ListKind.PROVIDERS
            autoCompleteProviders.add(header)
            for (ix in providers.indices) {
                val item = DoctorSearchAutocomplete()
                item.header = false
                item.index = ix
                item.kind = DoctorSearchAutocomplete.ListKind.PROVIDERS
                autoCompleteProviders.add(item)
            }
            val autoCompleteClinicalAreas = ArrayList<DoctorSearchAutocomplete>()
            header = DoctorSearchAutocomplete()
            header.header = true
            header.text = "Clinical Area"
            header.kind = DoctorSearchAutocomplete.ListKind.CLINICAL_AREAS
            autoCompleteClinicalAreas.add(header)
            for (ix in clinicalAreas.indices) {
                val item = DoctorSearchAutocomplete()
                item.header = false
                item.index = ix
                item.kind = DoctorSearchAutocomplete.ListKind.CLINICAL_AREAS
                autoCompleteClinicalAreas.add(item)
            }
            autocompleteByNameAdapter = DoctorSearchAutocompleteAdapter(
                activity as Activity,
                autoCompleteProviders + autoCompleteClinicalAreas,
                providers,
                clinicalAreas,
                autocompleteSearchByNameOrKeyword
            )
            autocompleteSearchByNameOrKeyword.setAdapter(autocompleteByNameAdapter)
            // Touching the field hides the search button while suggestions may cover it. Returning
            // false keeps normal touch handling.
            autocompleteSearchByNameOrKeyword.setOnTouchListener { _: View?, motionEvent: MotionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) buttonSearchDocTabSearch.visibility =
                    View.GONE
                false
            }
            // A provider pick fills the name field. A clinical area pick fills the clinical area
            // field and sets selectedClinicalAreaCode, and the name text stays cleared.
            autocompleteSearchByNameOrKeyword.onItemClickListener =
                AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
                    hideKeyboard(autocompleteSearchByNameOrKeyword)
                    buttonSearchDocTabSearch.visibility = View.VISIBLE
                    autocompleteSearchByNameOrKeyword.setText("")
                    val item =
                        autocompleteByNameAdapter.getItem(position) as DoctorSearchAutocomplete
                    // item.index is valid for providers or clinicalAreas depending on kind,
                    // because the entries were built from those lists' indices.
                    if (item.kind == DoctorSearchAutocomplete.ListKind.PROVIDERS) {
                        autocompleteSearchByNameOrKeyword.setText(providers[item.index].name)
                        clrSearchByNameOrKeyword.visibility =
                            View.VISIBLE
                    } else {
                        autocompleteClinicalArea.setText(
                            clinicalAreas[item.index].name
                        )
                        clrClinicalArea.visibility = View.VISIBLE
                        selectedClinicalAreaCode =
                            clinicalAreas[item.index].clinicalAreaId
                    }
                }
            autocompleteClinicalArea.setDebouncedClickListener {
                // Local to each dialog opening, so the first selection always differs from -1 and
                // sets the code.
                var iid = -1
                val dialog =
                    ClinicalAreaDialog(activity as Activity, clinicalAreas)
                dialog.onItemSelected = { selected ->
                    val index = clinicalAreas.indexOf(selected)
                    autocompleteClinicalArea.setText(selected.name)
                    clrClinicalArea.visibility = View.VISIBLE
                    if (index != iid) {

                        // The code comes from the same list the dialog was given, found by indexOf
                        // on the selected item.
                        selectedClinicalAreaCode =
                            clinicalAreas[index].clinicalAreaId
                        iid = index
                    }
                }
                dialog.setOnShowListener {
                    buttonSearchDocTabSearch.visibility =
                        View.VISIBLE
                }
                dialog.show()
            }
            // Only two fixed gender options exist, and genderFilters is built against this list.
            genders = listOf(
                SearchGender(
                    "Male"
                ), SearchGender("Female")
            )
            for (ix in genders.indices) {
                val filter = DoctorSearchFilter()
                filter.header = false
                filter.index = ix
                filter.kind = DoctorSearchFilter.FilterKind.GENDERS
                genderFilters.add(filter)
            }
            for (ix in languages.indices) {
                val filter = DoctorSearchFilter()
                filter.header = false
                filter.index = ix
                filter.kind = DoctorSearchFilter.FilterKind.LANGUAGES
                languageFilters.add(filter)
            }
            for (ix in insurances.indices) {
                val filter = DoctorSearchFilter()
                filter.header = false
                filter.index = ix
                filter.kind = DoctorSearchFilter.FilterKind.INSURANCES
                insuranceFilters.add(filter)
            }
            // The dialog receives the shared filter lists and changes their checked flags in
            // place. The clear and selection callbacks only update the summary field and its clear
            // control.
            edittextSearchMoreFilters.setDebouncedClickListener {
                val dialog = SearchFilterDialog(
                    activity as Activity, genderFilters, languageFilters, insuranceFilters,
                    genders, insurances, languages
                )
                dialog.setOnShowListener {
                    buttonSearchDocTabSearch.visibility =
                        View.VISIBLE
                }
                // Same reset as the clear control: hides it, empties the summary and unchecks
                // every filter.
                dialog.clearListener =
                    {
                        clrSearchFilters.visibility = View.GONE
                        edittextSearchMoreFilters.setText("")
                        for (filter in genderFilters) filter.checked = false
                        for (filter in languageFilters) filter.checked = false
                        for (filter in insuranceFilters) filter.checked = false
                    }
                // The summary reads "Applied" when at least one gender, language or insurance
                // filter is checked. Otherwise it is emptied and its clear control is hidden.
                dialog.selectionListener =
                    { _ ->
                        var genderText = ""
                        var languageText = ""
                        var insuranceText = ""
                        for (filter in genderFilters) if (filter.checked) genderText =
                            filter.kind.toString()
                        var checked = false
                        for (filter in languageFilters) if (filter.checked) {
                            checked = true
                            languageText = "Languages"
                            break
                        }
                        var checked2 = false
                        for (filter in insuranceFilters) if (filter.checked) {
                            checked2 = true
                            insuranceText = "Insurances"
                            break
                        }
                        if (genderText.isNotEmpty() || checked || checked2) {
                            clrSearchFilters.visibility = View.VISIBLE
                            edittextSearchMoreFilters.setText("Applied")
                        } else {
                            clrSearchFilters.visibility = View.GONE
                            edittextSearchMoreFilters.setText("")
                        }
                    }
                dialog.show()
            }
        }
    }

    /**
     * Sets up the web view used in web mode. It uses a custom client, with JavaScript and DOM
     * storage turned on, and loads the search page.
     */
    fun setupWebView() {
        binding.webViewSearch.webViewClient = DoctorSearchWebViewClient()
        binding.webViewSearch.settings.javaScriptEnabled = true
        binding.webViewSearch.settings.domStorageEnabled = true
        binding.webViewSearch.settings.allowFileAccessFromFileURLs = true
        binding.webViewSearch.loadUrl("https://doctors.example")
    }

    /**
     * Puts the form back to its empty state: clears the text fields, the clinical area code and
     * every filter check. It reads autocompleteByNameAdapter, so setupSearchViews must have run in
     * native mode first.
     */
    override fun onReset() {
        clrSearchByNameOrKeyword.visibility = View.GONE
        clrClinicalArea.visibility = View.GONE
        clrSearchFilters.visibility = View.GONE
        hideKeyboard(autocompleteSearchByNameOrKeyword)
        edittextSearchMoreFilters.setText("")
        for (filter in genderFilters) {
            filter.checked = false
        }
        for (filter in languageFilters) {
            filter.checked = false
        }
        for (filter in insuranceFilters) {
            filter.checked = false
        }
        autocompleteClinicalArea.setText("")
        selectedClinicalAreaCode = ""
        // The adapter and item listener are detached while the name text is cleared, then both are
        // attached again. The listener put back matches the one from setupSearchViews.
        autocompleteSearchByNameOrKeyword.setAdapter(null)
        autocompleteSearchByNameOrKeyword.onItemClickListener = null
        autocompleteSearchByNameOrKeyword.setText("")
        autocompleteSearchByNameOrKeyword.setAdapter(autocompleteByNameAdapter)
        autocompleteSearchByNameOrKeyword.onItemClickListener =
            AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
                hideKeyboard(autocompleteSearchByNameOrKeyword)
                buttonSearchDocTabSearch.visibility = View.VISIBLE
                autocompleteSearchByNameOrKeyword.setText("")
                val item =
                    autocompleteByNameAdapter.getItem(position) as DoctorSearchAutocomplete
                if (item.kind == DoctorSearchAutocomplete.ListKind.PROVIDERS) {
                    autocompleteSearchByNameOrKeyword.setText(providers[item.index].name)
                    clrSearchByNameOrKeyword.visibility =
                        View.VISIBLE
                } else {
                    autocompleteClinicalArea.setText(clinicalAreas[item.index].name)
                    clrClinicalArea.visibility = View.VISIBLE
                    selectedClinicalAreaCode =
                        clinicalAreas[item.index].clinicalAreaId
                }
            }
    }

    /**
     * Adds this window's days to pendingSlots. While nothing has been found and the offset is
     * below maxScheduleOffset, it asks for the next 30 days. Example with maxScheduleOffset 90 and
     * empty windows: the offset goes 30 to 60, then 60 to 90, and then stops.
     */
    private fun handleScheduleResult(schedule: ScheduleModel) {
        if (!schedule.scheduleDays.isEmpty()) {
            pendingSlots.addAll(schedule.scheduleDays)
        }
        // The first request counts as 30 days. With the default maximum of 30, no further window
        // is ever requested.
        if (pendingSlots.isEmpty() && scheduleSlotOffset < maxScheduleOffset) {
            // No slots yet: fetch the next 30-day window
            scheduleSlotOffset += 30
            // The next window starts where the last one ended, so windows join without gaps.
            scheduleParamModel.startDate = scheduleParamModel.endDate
            scheduleParamModel.endDate =
                ViewUtils.addDaysToDate(scheduleParamModel.endDate, 30)
            doctorScheduleViewModel.loadSchedule(scheduleParamModel)
        } else {
            if (pendingSlots.isNotEmpty()) {
                // The outgoing schedule holds a copy of every collected day. pendingSlots is then
                // emptied for the next provider request.
                schedule.scheduleDays = ArrayList(pendingSlots)
                pendingSlots.clear()

                progressBar?.hideProgress(activity)
                schedule.startDate = scheduleParamModel.endDate
                // Records how far ahead the search reached. startDate is set to the last window's
                // end date.
                schedule.maxDayForScheduleFetched = scheduleSlotOffset
                isSlotRequested = false
                // Direct booking first passes the schedule through filterNewVideoVisits.
                if (isDirectBooking) {
                    openBooking(DoctorScheduleController.filterNewVideoVisits(schedule))
                } else {
                    openBooking(schedule)
                }
            } else {
                // No slots were found within the maximum offset.
                progressBar?.hideProgress(activity)
                // A booking request shows the unavailable message as HTML with links. Any other
                // request goes to the details screen with that message.
                if (isBookingRequested) {
                    val errorMessage = buildUnavailableMessage(schedule)
                    if (errorMessage != null) {
                        val dialog: Dialog? = DialogHelper.showSimpleDialog(
                            activity as Activity, errorMessage, getString(R.string.ok), null
                        )
                        dialog?.window?.findViewById<TextView>(R.id.tv_emergency_txt)?.text =
                            HtmlCompat.fromHtml(errorMessage, HtmlCompat.FROM_HTML_MODE_LEGACY)
                        dialog?.window?.findViewById<TextView>(R.id.tv_emergency_txt)?.movementMethod =
                            LinkMovementMethod.getInstance()
                    }
                    isBookingRequested = false
                } else {
                    requestNpiSearch(schedule)
                }
                isSlotRequested = false
            }
        }
    }

    /**
     * Picks the message for a schedule that cannot be booked. Missing visit types come first, then
     * missing days. It returns null when neither holds, and then no dialog is shown.
     */
    private fun buildUnavailableMessage(schedule: ScheduleModel): String? {
        var errorMessage: String? = null
        if (schedule.visitTypes.isEmpty()) {
            errorMessage =
                if (selectedDoctor.name?.lastName != null) getString(R.string.visit_not_available_msg,
                    "(555)-010-0100",
                    "(555)-010-DOCS (0100)") else getString(R.string.visit_not_available_msg,
                    "(555)-010-0100",
                    "(555)-010-DOCS (0100)")
        } else if (schedule.scheduleDays.isEmpty()) errorMessage =
            getString(R.string.no_slot_available)
        return errorMessage
    }

    /**
     * Saves the schedule and its unavailable message for the details intent, then loads the doctor
     * by npi. observeNpiSearch opens the screen when that returns.
     */
    private fun requestNpiSearch(schedule: ScheduleModel?) {
        selectedSchedule = schedule
        errorMessage = buildUnavailableMessage(schedule!!)
        npiSearchViewModel.loadDoctor(selectedDoctor.npi)
    }

    /**
     * With a booking request it clears the flag and starts the appointment flow. Otherwise it
     * shows the schedule on the details screen.
     */
    private fun openBooking(schedule: ScheduleModel) {
        if (isBookingRequested) {
            isBookingRequested = false
            DoctorScheduleManager.openAppointmentFlow(
                activity as Activity,
                schedule,
                isDirectBooking,
                false
            )
        } else {
            requestNpiSearch(schedule)
        }
    }

    /**
     * Starts a schedule lookup for one provider, from today's date formatted yyyy-MM-dd in US
     * locale up to an end date from ViewUtils. It also resets the window offset and remembers the
     * provider for later details lookups.
     */
    fun requestScheduleForProvider(provider: ProviderModel) {
        // The first window is counted here, so handleScheduleResult compares the offset against
        // maxScheduleOffset from 30 upward.
        scheduleSlotOffset = 30
        val endDate = ViewUtils.addDaysToDate(expirationDate = 30)
        selectedDoctor = provider
        scheduleParamModel = ScheduleParamModel(
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
                Calendar.getInstance().time
            ), endDate, provider.npi, "NPI"
        )
        doctorScheduleViewModel.loadSchedule(scheduleParamModel)
    }

    /**
     * The booking flag must be set before the request, because the schedule handlers read it when
     * the result arrives.
     */
    fun requestBookingForProvider(provider: ProviderModel) {
        isBookingRequested = true
        requestScheduleForProvider(provider)
    }

    /**
     * Sets the slot flag first, then runs the same schedule lookup.
     */
    fun requestSlotsForProvider(provider: ProviderModel) {
        isSlotRequested = true
        requestScheduleForProvider(provider)
    }

    /**
     * Builds search parameters from the form and the shared filter checks, then starts the
     * provider search. observeSearchProviders handles the result.
     */
    fun performSearch() {
        var name: String? = null
        if (autocompleteSearchByNameOrKeyword.text != null) name =
            autocompleteSearchByNameOrKeyword.text.toString()
        var gender: String? = null
        val languages: MutableList<String> = ArrayList()
        val insurances: MutableList<String> = ArrayList()
        val clinicalAreas: MutableList<String> = ArrayList()
        if (!selectedClinicalAreaCode.isEmpty()) clinicalAreas.add(selectedClinicalAreaCode)
        // Only the first checked gender is used.
        for (filter in genderFilters) {
            if (filter.checked) {
                gender = genders[filter.index].gender
                break
            }
        }
        // Languages are sent by languageId and insurances by name, taken from the lists the filter
        // indices point into.
        for (filter in languageFilters) {
            if (filter.checked) {
                languages.add(this.languages[filter.index].languageId)
            }
        }
        for (filter in insuranceFilters) {
            if (filter.checked) {
                insurances.add(this.insurances[filter.index].name)
            }
        }
        searchParamModel = ProviderSearchParamModel(
            name,
            gender,
            languages,
            insurances,
            clinicalAreas,
            null,
            25,
            1,
            false
        )
        searchProviderViewModel.search(searchParamModel)
    }

    /**
     * A book action sets the booking flag before the schedule lookup.
     */
    override fun onBook(provider: ProviderModel) {
        requestBookingForProvider(provider)
    }

    /**
     * Runs a plain schedule lookup; neither request flag is set.
     */
    override fun onCall(provider: ProviderModel) {
        requestScheduleForProvider(provider)
    }

    /**
     * Runs a schedule lookup with the slot flag set.
     */
    override fun onAddToList(provider: ProviderModel) {
        requestSlotsForProvider(provider)
    }

    /**
     * Toggles the favorite state. It expects searchResultAdapter to be set and fails if it is
     * null.
     */
    override fun onDetails(provider: ProviderModel) {
        toggleFavorite(provider, adapterParam = searchResultAdapter!!)
    }

    /**
     * In native mode, maxScheduleOffset is taken from the configured providerScheduleDays when it
     * parses as an integer; otherwise it stays at 30.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val user: PersistedSettings? = RushApplication.user
        if (user != null && !user.useWebViewForDoctorSearch) {
            val defaultConfig = RushApplication.deployedConfig
            defaultConfig?.providerScheduleDays?.toIntOrNull()?.let {
                maxScheduleOffset = it
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSearchDoctorTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Looks up the form views, then chooses the mode. Native mode creates the view models,
     * registers every observer and starts the loading chain. Web mode hides the form and loads the
     * web view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The progress bar belongs to the activity layout, not to this fragment's view.
        progressBar = activity?.findViewById(R.id.progressBar_search_doc)
        buttonSearchDocTabSearch = view.findViewById(R.id.button_search_doc_tab_search)!!
        edittextSearchMoreFilters = view.findViewById(R.id.editText_search_more_filters)!!
        autocompleteClinicalArea = view.findViewById(R.id.autocomplete_clinical_area)!!
        clrSearchByNameOrKeyword = view.findViewById(R.id.clr_search_by_name_or_keyword)!!
        clrClinicalArea = view.findViewById(R.id.clr_clinicalarea)!!
        clrSearchFilters = view.findViewById(R.id.clr_search_filters)!!
        autocompleteSearchByNameOrKeyword =
            view.findViewById(R.id.autocomplete_search_by_name_or_keyword)!!
        val user2: PersistedSettings? = RushApplication.user
        if (user2 != null && !user2.useWebViewForDoctorSearch) {
            searchDoctorActivity = activity as SearchDoctorActivity
            preferences = searchDoctorActivity.preferenceAccessor
            searchViewModel = ViewModelProvider(
                this,
                searchDoctorActivity.viewModelFactory
            )[SearchDoctorViewModel::class.java]
            searchProviderViewModel = ViewModelProvider(
                this,
                searchDoctorActivity.viewModelFactory
            )[ProviderSearchViewModel::class.java]
            // Same owner and class as searchViewModel, so ViewModelProvider returns the same
            // instance. Details lookups and list loads therefore share one view model.
            npiSearchViewModel = ViewModelProvider(
                this,
                (activity as SearchDoctorActivity).viewModelFactory
            )[SearchDoctorViewModel::class.java]
            // The observers are registered before loadProviders below, so the chain's first result
            // is not missed.
            observeSearchStatus()
            observeSearchUpdates()
            observeLanguages()
            observeClinicalAreas()
            observeNpiSearch()
            searchFilterViewModel = ViewModelProvider(
                this,
                searchDoctorActivity.viewModelFactory
            )[FavoriteDoctorViewModel::class.java]
            observeSearchProviders()
            searchViewModel.loadProviders()
            doctorScheduleViewModel =
                ViewModelProvider(
                    this,
                    searchDoctorActivity.viewModelFactory
                )[DoctorScheduleViewModel::class.java]
            observeDoctorSchedule()
        } else {
            // Web mode: setupSearchViews only switches visibility here, so the lists it needs in
            // native mode are never touched.
            setupSearchViews()
            setupWebView()
        }
    }

    /**
     * Shows the search button on return only in native mode and only when no results fragment is
     * on the back stack.
     */
    override fun onResume() {
        super.onResume()
        if (parentFragmentManager.backStackEntryCount == 0) {
            val user2 = RushApplication.user
            if (user2 != null && !user2.useWebViewForDoctorSearch) {
                buttonSearchDocTabSearch.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Unregisters the back stack listener so it cannot touch this fragment's views after they are
     * destroyed.
     */
    override fun onDestroyView() {
        parentFragmentManager.removeOnBackStackChangedListener(backStackListener)
        super.onDestroyView()
    }

    /**
     * Creates the fragment with no arguments; all state is loaded after the view is created.
     */
    companion object {
        fun newInstance(): DoctorSearchFragment {
            return DoctorSearchFragment()
        }
    }
}
