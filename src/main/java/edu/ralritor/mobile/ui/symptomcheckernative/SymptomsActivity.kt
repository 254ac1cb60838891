/*
 * Runs a symptom-checker screen. The user picks gender and age with spinners, or has them filled
 * in from the patient's identifiers and demographics. The user then taps a region on a full-body
 * or zoomed head image, and the screen loads the matching symptom list and opens a chat for the
 * tapped symptom. Spinner changes flow through onItemSelected into updateAgeFromSpinners, which
 * sets ageInDays and humanType; these, with viewType and humanBodyArea, decide which images and
 * buttons are shown. Region taps in onClick set humanBodyArea and call fetchSymptoms, which builds
 * an AnatomicListParam; results return through LiveData observers into handleAnatomicDetails and
 * showSymptomList.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.ActivitySymptomsBinding
import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicListParam
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifierModel
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifiersModel
import edu.ralritor.mobile.ui.changepatient.PatientIdentifierViewModel
import edu.ralritor.mobile.ui.myprofile.PatientDemographicsModel
import edu.ralritor.mobile.ui.myprofile.PatientDemographicsViewModel
import edu.ralritor.mobile.util.BodyImageUtils
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.HumanBodyArea
import edu.ralritor.mobile.util.HumanType
import edu.ralritor.mobile.util.MyChartNavigator
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewType
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import javax.inject.Inject

/**
 * The activity is its own spinner selection listener and button click listener, so every spinner
 * and every body-region button reports here, and each handler tells sources apart by spinner
 * identity or view id.
 */
class SymptomsActivity: BaseInjectionActivity(), AdapterView.OnItemSelectedListener, View.OnClickListener  {

    /**
     * Inflated in onCreate before any other member runs; helpers read views both through it and
     * through findViewById on the same view tree.
     */
    private lateinit var binding: ActivitySymptomsBinding
    /**
     * Assigned in the init methods; setupDefaults and every handler read these spinners, so
     * initSpinners must run before any of them.
     */
    private lateinit var genderSpinner: Spinner
    private lateinit var yearSpinner: Spinner
    private lateinit var monthSpinner: Spinner
    private lateinit var pregnancyQuestionSpinner: Spinner

    /**
     * humanType picks adult or child images and head layouts, viewType is FRONT, BACK or HEAD, and
     * humanBodyArea is the region sent with the next fetch; setupDefaults assigns all three before
     * any handler reads them.
     */
    private lateinit var humanType: HumanType
    private lateinit var viewType: ViewType
    private lateinit var humanBodyArea: HumanBodyArea
    /**
     * Holds the FRONT or BACK view that was active when the head was opened, so resetToFullBody
     * can return to it; it stays uninitialized until the head button is first tapped.
     */
    private lateinit var currentViewType: ViewType

    /**
     * Filled in by AndroidInjection.inject in onCreate and used for every ViewModelProvider lookup
     * in setupDefaults.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The demographics and identifier view models are created only in the feature-enabled branch
     * of setupDefaults; the handlers that use them run only from observers attached in that same
     * branch.
     */
    private lateinit var scAnatomicDetailsListViewModel: AnatomicDetailsViewModel
    private lateinit var patientDemographicsViewModel : PatientDemographicsViewModel
    private lateinit var patientIDViewModel: PatientIdentifierViewModel

    /**
     * Pregnancy code "0" to "3" chosen in the pregnancy spinner, or null for the heading row or
     * whenever the question is hidden; it is sent with the symptom request and with the chat
     * intent.
     */
    private var pregnancyOption: String? = null

    // Flag to prevent multiple rapid taps
    private var itemClickPending = false

    /**
     * Order matters here: injection comes before super.onCreate so viewModelFactory is ready, the
     * binding becomes the content view before any findViewById, and the spinners exist before
     * setupDefaults reads genderSpinner and yearSpinner.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivitySymptomsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val title = getString(R.string.symptom_checker_title)
        setToolbarTitle(title, true)
        setHomeVisible(true)

        initSpinners()
        bindBodyAreaButtons()
        setupDefaults()
    }
    /**
     * Builds each spinner and then resets it to its first row; each reset also attaches this
     * activity as the listener, so each init call must come before its reset.
     */
    fun initSpinners() {
        initGenderSpinner()
        resetGenderSelection()
        initYearSpinner()
        resetYearSelection()
        initMonthSpinner()
        resetMonthSelection()
        initPregnancySpinner()
        resetPregnancySelection()
    }

    /**
     * Routes every body and head button, adult and child variants alike, to onClick; a button not
     * wired here never triggers a fetch.
     */
    fun bindBodyAreaButtons() {
        findViewById<Button>(R.id.button_full_body_back).setOnClickListener(this)
        findViewById<Button>(R.id.button_full_body_head).setOnClickListener(this)
        findViewById<Button>(R.id.button_full_body_left_hand).setOnClickListener(this)
        findViewById<Button>(R.id.button_full_body_right_hand).setOnClickListener(this)
        findViewById<Button>(R.id.button_full_body_abdomen).setOnClickListener(this)
        findViewById<Button>(R.id.button_full_body_chest).setOnClickListener(this)
        findViewById<Button>(R.id.button_full_body_genitals).setOnClickListener(this)
        findViewById<Button>(R.id.button_full_body_legs).setOnClickListener(this)
        findViewById<Button>(R.id.button_full_body_skin).setOnClickListener(this)
        findViewById<Button>(R.id.button_head_zoom_forehead).setOnClickListener(this)
        findViewById<Button>(R.id.button_head_zoom_eyes).setOnClickListener(this)
        findViewById<Button>(R.id.button_head_zoom_left_ear).setOnClickListener(this)
        findViewById<Button>(R.id.button_head_zoom_right_ear).setOnClickListener(this)
        findViewById<Button>(R.id.button_head_zoom_nose).setOnClickListener(this)
        findViewById<Button>(R.id.button_head_zoom_mouth).setOnClickListener(this)
        findViewById<Button>(R.id.button_head_zoom_neck).setOnClickListener(this)
        findViewById<Button>(R.id.button_head_zoom_back).setOnClickListener(this)
        findViewById<Button>(R.id.button_full_body_upper_back).setOnClickListener(this)
        findViewById<Button>(R.id.button_full_body_flank_back).setOnClickListener(this)
        findViewById<Button>(R.id.button_full_body_lower_back).setOnClickListener(this)
        findViewById<Button>(R.id.button_full_body_bottom).setOnClickListener(this)
        findViewById<Button>(R.id.button_head_zoom_forehead_child).setOnClickListener(this)
        findViewById<Button>(R.id.button_head_zoom_eyes_child).setOnClickListener(this)
        findViewById<Button>(R.id.button_head_zoom_left_ear_child).setOnClickListener(this)
        findViewById<Button>(R.id.button_head_zoom_right_ear_child).setOnClickListener(this)
        findViewById<Button>(R.id.button_head_zoom_nose_child).setOnClickListener(this)
        findViewById<Button>(R.id.button_head_zoom_mouth_child).setOnClickListener(this)
        findViewById<Button>(R.id.button_head_zoom_neck_child).setOnClickListener(this)
        findViewById<Button>(R.id.button_head_zoom_back_child).setOnClickListener(this)
    }

    /**
     * Starts on the full body in front view, as an adult female with the head area and the list
     * hidden. resetToFullBody runs while currentViewType is still unset, so it leaves viewType
     * alone and, since ageInDays is -1, also hides the pregnancy question.
     */
    fun setupDefaults() {
        resetToFullBody()
        viewType = ViewType.FRONT
        humanType = HumanType.FEMALE
        humanBodyArea = HumanBodyArea.HEAD

        binding.symptomsListHeaderText.visibility = View.INVISIBLE
        binding.listViewSymptomsList.visibility = View.INVISIBLE

        // When isFeatureEnabled returns true, patient data is fetched: identifiers are loaded
        // first for the current account id, and their success triggers the demographics load.
        // Otherwise fixed defaults are applied.
        if (RushApplication.instance.isFeatureEnabled()) {
            patientDemographicsViewModel = ViewModelProvider(this, viewModelFactory)[PatientDemographicsViewModel::class.java]
            observeDemographics()
            patientIDViewModel = ViewModelProvider(this, viewModelFactory)[PatientIdentifierViewModel::class.java]
            observePatientIdentifiers()
            patientIDViewModel.loadIdentifiers(PatientIdentifierModel(MyChartNavigator.currentAccountId))
        } else {
            // Index 2 is the gender row that handleDemographics selects for FEMALE. An ageInDays
            // of 3650 is at or below the 4380-day limit in updatePregnancyVisibility, so the
            // pregnancy question stays hidden.
            genderSpinner.setSelection(2)
            yearSpinner.setSelection(1)
            ageType = AgeType.YEAR
            ageInDays = 3650
        }

        // The symptom view model is created in both branches, so fetchSymptoms can always call
        // loadList.
        scAnatomicDetailsListViewModel = ViewModelProvider(this, viewModelFactory)[AnatomicDetailsViewModel::class.java]
        observeSymptoms()
    }
    /**
     * Fills the gender spinner from ViewUtils.getGenderOptions. The final adapter styles the rows
     * so that the prompt row at index 0 is red in the dropdown, while the closed spinner always
     * shows black text.
     */
    fun initGenderSpinner() {

        genderSpinner = findViewById(R.id.gender_spinner)
        val genderAdapter = ArrayAdapter(this,R.layout.spinner_item, ViewUtils.getGenderOptions(this))
        genderSpinner.adapter = genderAdapter
        val customAdapter: ArrayAdapter<String> =
            object : ArrayAdapter<String>(
                this,
                R.layout.spinner_item,
                ViewUtils.getGenderOptions(this)
            ) {

                // Rows are recycled views, so black is set on every call before index 0 is turned
                // red; otherwise a reused prompt view would carry red into other rows.
                override fun getDropDownView(position: Int,
                                             convertView: View?,
                                             parent: ViewGroup
                ): View {
                    val view: TextView =
                        super.getDropDownView(position, convertView, parent) as TextView
                    view.setTextColor(Color.BLACK)
                    if (position == 0) {
                        view.setTextColor(Color.RED)
                    }

                    return view
                }


                // The closed spinner is always black, even when the prompt row is the current
                // selection.
                override fun getView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view: TextView =
                        super.getView(position, convertView, parent) as TextView
                    view.setTextColor(Color.BLACK)
                    return view
                }
            }

        genderSpinner.setAdapter(customAdapter)
    }

    /**
     * Same styling as the gender spinner, applied to the rows from ViewUtils.getAgeYearOptions;
     * the selected label's text is later parsed into days by updateAgeFromSpinners.
     */
    fun initYearSpinner() {
        yearSpinner = findViewById(R.id.year_spinner)

        val yearAdapter = ArrayAdapter(this,R.layout.spinner_item, ViewUtils.getAgeYearOptions(this))
        yearSpinner.adapter = yearAdapter
        val customAdapter: ArrayAdapter<String> =
            object : ArrayAdapter<String>(
                this,
                R.layout.spinner_item,
                ViewUtils.getAgeYearOptions(this)
            ) {

                override fun getDropDownView(position: Int,
                                             convertView: View?,
                                             parent: ViewGroup
                ): View {
                    val view: TextView =
                        super.getDropDownView(position, convertView, parent) as TextView
                    view.setTextColor(Color.BLACK)
                    if (position == 0) {

                        view.setTextColor(Color.RED)
                    }

                    return view
                }


                override fun getView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view: TextView =
                        super.getView(position, convertView, parent) as TextView
                    view.setTextColor(Color.BLACK)
                    return view
                }
            }

        yearSpinner.setAdapter(customAdapter)
    }


    /**
     * Month-based age entry; it is shown in place of the year spinner while ageType is MONTH, and
     * its labels are parsed with a multiplier of 30 days.
     */
    fun initMonthSpinner() {
        monthSpinner = findViewById(R.id.month_spinner)
        val monthAdapter = ArrayAdapter(this,R.layout.spinner_item, ViewUtils.getAgeMonthOptions(this))
        monthSpinner.adapter = monthAdapter
        val customAdapter: ArrayAdapter<String> =
            object : ArrayAdapter<String>(
                this,
                R.layout.spinner_item,
                ViewUtils.getAgeMonthOptions(this)
            ) {

                override fun getDropDownView(position: Int,
                                             convertView: View?,
                                             parent: ViewGroup
                ): View {
                    val view: TextView =
                        super.getDropDownView(position, convertView, parent) as TextView
                    view.setTextColor(Color.BLACK)
                    if (position == 0) {
                        view.setTextColor(Color.RED)
                    }
                    return view
                }


                override fun getView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view: TextView =
                        super.getView(position, convertView, parent) as TextView
                    view.setTextColor(Color.BLACK)
                    return view
                }
            }

        monthSpinner.setAdapter(customAdapter)
    }
    /**
     * Its labels are matched by text in onItemSelected to produce pregnancyOption, and
     * fetchSymptoms rejects the heading label while the question is visible.
     */
    fun initPregnancySpinner() {
        pregnancyQuestionSpinner = findViewById(R.id.spinner_pregnancy_question)

        val pregnancyAdapter = ArrayAdapter(
            this,
            R.layout.spinner_item,
            ViewUtils.getPregnancyOptions(this)
        )
        pregnancyQuestionSpinner.adapter = pregnancyAdapter

        val customAdapter: ArrayAdapter<String> =
            object : ArrayAdapter<String>(
                this,
                R.layout.spinner_item,
                ViewUtils.getPregnancyOptions(this)
            ) {

                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view = super.getDropDownView(position, convertView, parent) as TextView
                    view.setTextColor(Color.BLACK)
                    if (position == 0) {
                        view.setTextColor(Color.RED)
                    }
                    return view
                }

                override fun getView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view = super.getView(position, convertView, parent) as TextView
                    view.setTextColor(Color.BLACK)
                    return view
                }
            }

        pregnancyQuestionSpinner.adapter = customAdapter
    }

    /**
     * This method and showZoomedArea both just delegate to fetchSymptoms.
     */
    fun showFullBodyArea(){
        fetchSymptoms()
    }

    /**
     * Validates the input, highlights the chosen region, builds the request and starts the load;
     * the list stays hidden until handleAnatomicDetails shows the result. An ageInDays below zero
     * is the unset marker written by clearAge and by updateAgeFromSpinners, so any unfinished age
     * choice blocks the request with a dialog. An early return keeps humanBodyArea at the tapped
     * region.
     */
    fun fetchSymptoms() {
        // Check for required fields
        if (ageInDays < 0) {
            val alertMsg = getString(R.string.alert_symptom_checker_gender_age)
            val ok = getString(R.string.ok)
            DialogHelper.showSimpleDialog(this, alertMsg, ok, null)
            return
        }

        // Only require pregnancy status if it's visible
        if (binding.pregnancyCheck.visibility == View.VISIBLE) {
            val selectedPregnancy = pregnancyQuestionSpinner.selectedItem
            // A null selectedItem counts as unanswered, just like the heading row.
            if (selectedPregnancy == null || selectedPregnancy == getString(R.string.pregnancy_question_heading)) {
                val alertMsg = getString(R.string.alert_symptom_checker_pregnancy_status)
                val ok = getString(R.string.ok)
                DialogHelper.showSimpleDialog(this, alertMsg, ok, null)
                return
            }
        }

        // Show selection visuals
        val fullBodySelected = findViewById<ImageView>(R.id.imageView_full_body_selected)
        // Head sub-areas draw their highlight on the head layout that matches the child or adult
        // model, and every other area except SKIN draws on the full-body overlay. SKIN hides the
        // overlay, since it highlights no single region.
        if (humanBodyArea != HumanBodyArea.SKIN) {
            when (humanBodyArea) {
                HumanBodyArea.FOREHEAD,
                HumanBodyArea.EAR,
                HumanBodyArea.NOSE,
                HumanBodyArea.NECK,
                HumanBodyArea.MOUTH,
                HumanBodyArea.EYE -> {
                    if (humanType == HumanType.CHILD_BOY || humanType == HumanType.CHILD_GIRL) {
                        val headChildSelected = findViewById<ImageView>(R.id.imageView_head_selected_child)
                        headChildSelected.setImageResource(
                            BodyImageUtils.getBodyAreaImage(humanType, viewType, humanBodyArea)
                        )
                        headChildSelected.visibility = View.VISIBLE
                    } else {
                        val headSelected = findViewById<ImageView>(R.id.imageView_head_selected)
                        headSelected.setImageResource(
                            BodyImageUtils.getBodyAreaImage(humanType, viewType, humanBodyArea)
                        )
                        headSelected.visibility = View.VISIBLE
                    }
                }
                else -> {
                    fullBodySelected.setImageResource(
                        BodyImageUtils.getBodyAreaImage(humanType, viewType, humanBodyArea)
                    )
                    fullBodySelected.visibility = View.VISIBLE
                }
            }
        } else {
            fullBodySelected.visibility = View.INVISIBLE
        }

        // Clears any previous list before the new load, so old results are not shown under a newly
        // chosen region.
        binding.symptomsListHeaderText.visibility = View.INVISIBLE
        binding.listViewSymptomsList.visibility = View.INVISIBLE

        // Build request
        val genderCode = BodyImageUtils.getHumanTypeCode(humanType)
        // genderCode comes from humanType, so it reflects the child or adult resolution as well as
        // gender; bodyRegion comes from humanBodyArea.
        val humanModelName = BodyImageUtils.getBodyAreaName(humanBodyArea)

// normalize body_area
        val body_area = when (humanBodyArea) {
            HumanBodyArea.FOREHEAD -> "head or brain"
            HumanBodyArea.EAR -> "ear"
            HumanBodyArea.NOSE -> "nose"
            HumanBodyArea.NECK -> "neck"
            HumanBodyArea.MOUTH -> "mouth"
            HumanBodyArea.EYE -> "eye"
            HumanBodyArea.UPPER_BACK -> "Upper Back"
            HumanBodyArea.FLANK_BACK -> "Flank"
            HumanBodyArea.LOWER_BACK -> "Lower Back"
            HumanBodyArea.BOTTOM -> "Bottom"
            else -> null
        }

        // Pregnancy status (include only if visible or not null)
        val pregnancyStatus =
            if (binding.pregnancyCheck.visibility == View.VISIBLE || pregnancyOption != null) {
                pregnancyOption
            } else null

        // ageInDays is sent as text, so 5 years becomes "1825". encounterToken is taken from
        // BodyImageUtils.getUuid on every fetch, and symptomCheckerId is the fixed "2".
        val params = AnatomicListParam(
            symptomCheckerId = "2",
            ageInDays = ageInDays.toString(),
            gender = genderCode,
            languageId = ViewUtils.getLanguageCode(),
            encounterToken = BodyImageUtils.getUuid(),
            pregnancyStatus = pregnancyStatus,
            bodyPart = body_area,
            bodyRegion = humanModelName
        )

        // The result arrives through the LiveData observed in observeSymptoms, not as a return
        // value.
        scAnatomicDetailsListViewModel.loadList(params)
    }

    /**
     * Called for all four spinners; each block runs only when parent is that same spinner
     * instance. Every selection, whatever spinner it came from, ends in updateAgeFromSpinners, so
     * gender and age are always re-read from the current rows.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
        val spinner = findViewById<Spinner>(R.id.gender_spinner)
        val adapter1 = spinner.adapter as BaseAdapter
        // Changing gender invalidates the computed age: clearAge sets ageInDays to -1 and hides
        // the highlight and list, and notifyDataSetChanged redraws the rows.
        if (parent === spinner) {
            clearAge()
            adapter1.notifyDataSetChanged()
        }

        var spinner2 = findViewById<Spinner>(R.id.year_spinner)
        var adapter2 = spinner2.adapter as BaseAdapter
        if (parent === spinner2) {
            // Choosing the infant row switches to month entry: the year spinner is hidden, ageType
            // becomes MONTH, and the year spinner goes back to its prompt so a later switch back
            // starts without a year.
            if (yearSpinner.selectedItem.toString() == getString(R.string.infant)) {
                binding.yearSpinner.visibility = View.GONE
                binding.monthSpinner.visibility = View.VISIBLE
                ageType = AgeType.MONTH
                yearSpinner.setSelection(0)
            }
            clearAge()
            adapter2.notifyDataSetChanged()
        }

        spinner2 = findViewById(R.id.month_spinner)
        adapter2 = spinner2.adapter as BaseAdapter
        if (parent === spinner2) {
            // The older row does the reverse: it switches back to year entry, resets the month
            // spinner and shows a dialog asking for the age in years.
            if (monthSpinner.selectedItem.toString() == getString(R.string.older)) {
                ageType = AgeType.YEAR
                binding.yearSpinner.visibility = View.VISIBLE
                binding.monthSpinner.visibility = View.GONE
                monthSpinner.setSelection(0)
                val yearAgeMessage = getString(R.string.symptom_Checker_age_in_years_message)
                val title = getString(R.string.ok)
                DialogHelper.showSimpleDialog(this, yearAgeMessage, title, null)
            }
            clearAge()
            adapter2.notifyDataSetChanged()
        }

        // Pregnancy Spinner: Maps selected option to numeric value
        val spinner3 = findViewById<Spinner>(R.id.spinner_pregnancy_question)
        val adapter3 = spinner3.adapter as BaseAdapter
        // A label that matches no branch leaves pregnancyOption unchanged.
        if (parent === spinner3) {
            val selectedValue = pregnancyQuestionSpinner.selectedItem.toString()
            when (selectedValue) {
                getString(R.string.pregnancy_question_heading) -> pregnancyOption = null
                getString(R.string.pregnancy_option1) -> pregnancyOption = "0"
                getString(R.string.pregnancy_option2) -> pregnancyOption = "1"
                getString(R.string.pregnancy_option3) -> pregnancyOption = "2"
                getString(R.string.pregnancy_option4) -> pregnancyOption = "3"
            }
            adapter3.notifyDataSetChanged()
        }

        updateAgeFromSpinners()
    }

    /**
     * Losing a selection changes no state.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {
    }

    /**
     * Dispatches by view id. Region buttons set humanBodyArea and then fetch, while the front/back
     * toggle and the head button only change which image and buttons are shown.
     */
    override fun onClick(view: View) {
        val i = view.id
        if (i == R.id.button_full_body_back) {
            // Flips between FRONT and BACK. Going to BACK hides the abdomen, chest and genitals
            // buttons and shows the upper back, flank, lower back and bottom buttons; going to
            // FRONT does the opposite. While viewType is HEAD nothing happens.
            when (viewType) {
                ViewType.FRONT -> {
                    viewType = ViewType.BACK
                    setFullBodyImage(BodyImageUtils.getFullBodyImage(humanType, viewType))
                    setBackViewsVisibility(View.GONE)
                    setFrontViewsVisibility(View.VISIBLE)
                }
                ViewType.BACK -> {
                    viewType = ViewType.FRONT
                    setFullBodyImage(BodyImageUtils.getFullBodyImage(humanType, viewType!!))
                    setFrontViewsVisibility(View.GONE)
                    setBackViewsVisibility(View.VISIBLE)
                }
                else -> {}
            }
        } else if (view.id == R.id.button_full_body_head) {
            // Saves the FRONT or BACK view before switching to HEAD so resetToFullBody can restore
            // it. This button does not fetch; a head sub-area must be tapped next.
            humanBodyArea = HumanBodyArea.HEAD
            currentViewType = viewType
            viewType = ViewType.HEAD
            showHeadView()
            updateHeadImages()
        } else if (view.id == R.id.button_full_body_left_hand ||
            view.id == R.id.button_full_body_right_hand) {
            humanBodyArea = HumanBodyArea.HANDS
            showFullBodyArea()
        } else if (view.id == R.id.button_full_body_abdomen) {
            humanBodyArea = HumanBodyArea.ABDOMEN
            showFullBodyArea()
        } else if (view.id == R.id.button_full_body_chest) {
            humanBodyArea = HumanBodyArea.CHEST
            showFullBodyArea()
        } else if (view.id == R.id.button_full_body_genitals) {
            humanBodyArea = HumanBodyArea.GENITAL
            showFullBodyArea()
        } else if (view.id == R.id.button_full_body_legs) {
            humanBodyArea = HumanBodyArea.LEGS
            showFullBodyArea()
        } else if (view.id == R.id.button_full_body_skin) {
            // The overlay is hidden here and again inside fetchSymptoms, which draws no highlight
            // for SKIN.
            findViewById<ImageView>(R.id.imageView_full_body_selected).visibility = View.INVISIBLE
            humanBodyArea = HumanBodyArea.SKIN
            fetchSymptoms()
        } else if (view.id == R.id.button_head_zoom_forehead ||
            view.id == R.id.button_head_zoom_forehead_child) {
            humanBodyArea = HumanBodyArea.FOREHEAD
            showZoomedArea()
        } else if (view.id == R.id.button_head_zoom_eyes ||
            view.id == R.id.button_head_zoom_eyes_child) {
            humanBodyArea = HumanBodyArea.EYE
            showZoomedArea()
        } else if (view.id == R.id.button_head_zoom_left_ear ||
            view.id == R.id.button_head_zoom_left_ear_child) {
            // Left and right ear buttons map to the same EAR area, so both send bodyPart "ear".
            humanBodyArea = HumanBodyArea.EAR
            showZoomedArea()
        } else if (view.id == R.id.button_head_zoom_right_ear ||
            view.id == R.id.button_head_zoom_right_ear_child) {
            humanBodyArea = HumanBodyArea.EAR
            showZoomedArea()
        } else if (view.id == R.id.button_head_zoom_nose ||
            view.id == R.id.button_head_zoom_nose_child) {
            humanBodyArea = HumanBodyArea.NOSE
            showZoomedArea()
        } else if (view.id == R.id.button_head_zoom_mouth ||
            view.id == R.id.button_head_zoom_mouth_child) {
            humanBodyArea = HumanBodyArea.MOUTH
            showZoomedArea()
        } else if (view.id == R.id.button_head_zoom_neck ||
            view.id == R.id.button_head_zoom_neck_child) {
            humanBodyArea = HumanBodyArea.NECK
            showZoomedArea()
        } else if (view.id == R.id.button_head_zoom_back ||
            view.id == R.id.button_head_zoom_back_child) {
            // The back buttons on both head layouts return to the full body without fetching.
            resetToFullBody()
        } else if (view.id == R.id.button_full_body_upper_back) {
            // Back-region buttons are visible only in the BACK view; like the head sub-areas, they
            // go through showZoomedArea, which fetches.
            humanBodyArea = HumanBodyArea.UPPER_BACK
            showZoomedArea()
        } else if (view.id == R.id.button_full_body_flank_back) {
            humanBodyArea = HumanBodyArea.FLANK_BACK
            showZoomedArea()
        } else if (view.id == R.id.button_full_body_lower_back) {
            humanBodyArea = HumanBodyArea.LOWER_BACK
            showZoomedArea()
        } else if (view.id == R.id.button_full_body_bottom) {
            humanBodyArea = HumanBodyArea.BOTTOM
            showZoomedArea()
        }
    }

    /**
     * Hides both head layouts and shows the full body again. The isInitialized check skips the
     * restore on calls made before any head visit, such as the one from setupDefaults.
     * hideFullBodySelection then clears the highlight and list, so a new region tap is needed to
     * see symptoms.
     */
    fun resetToFullBody() {
        findViewById<ConstraintLayout>(R.id.symptom_head).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.symptom_head_child).visibility = View.GONE

        // Restore the view type saved before zooming into the head
        if (this::currentViewType.isInitialized) {
            viewType = currentViewType
        }
        setFullBodyVisibility(View.VISIBLE)
        hideFullBodySelection()
    }

    /**
     * Picks the child head layout for CHILD_BOY and CHILD_GIRL and the adult one otherwise, hiding
     * the other layout and the full body. The head image itself is loaded by updateHeadImages,
     * which needs viewType to be HEAD.
     */
    fun showHeadView() {
        viewType = ViewType.HEAD
        when (humanType) {
            HumanType.CHILD_BOY -> {
                findViewById<ConstraintLayout>(R.id.symptom_head).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.symptom_head_child).visibility = View.VISIBLE
            }
            HumanType.CHILD_GIRL -> {
                findViewById<ConstraintLayout>(R.id.symptom_head).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.symptom_head_child).visibility = View.VISIBLE
            }
            else -> {
                findViewById<ConstraintLayout>(R.id.symptom_head).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.symptom_head_child).visibility = View.GONE
            }
        }
        setFullBodyVisibility(View.GONE)
        hideFullBodySelection()
    }

    fun setFullBodyVisibility(visibility: Int) {
        findViewById<ConstraintLayout>(R.id.symptom_full_body).visibility = visibility
    }

    /**
     * Also re-evaluates the pregnancy question, so every path that clears the selection (region
     * change, gender or age edit) keeps its visibility in step with gender and ageInDays.
     */
    private fun hideFullBodySelection() {
        findViewById<ImageView>(R.id.imageView_full_body_selected).visibility = View.INVISIBLE
        binding!!.symptomsListHeaderText.visibility = View.INVISIBLE
        binding!!.listViewSymptomsList.visibility = View.INVISIBLE

        updatePregnancyVisibility()
    }

    /**
     * Marks the age as unset, so fetchSymptoms refuses to run until updateAgeFromSpinners computes
     * a new value. Because -1 is at most 4380, the pregnancy question is hidden too.
     */
    fun clearAge() {
        ageInDays = -1
        hideFullBodySelection()
    }

    /**
     * The same pattern holds in every reset method: the selection is set before the listener is
     * attached, so this setSelection call cannot reach onItemSelected through it.
     */
    fun resetGenderSelection() {
        genderSpinner!!.setSelection(0, false)
        genderSpinner!!.onItemSelectedListener = this
    }

    fun resetYearSelection() {
        yearSpinner!!.setSelection(0, false)
        yearSpinner!!.onItemSelectedListener = this
    }

    fun resetMonthSelection() {
        monthSpinner!!.setSelection(0, false)
        monthSpinner!!.onItemSelectedListener = this
    }

    fun resetPregnancySelection() {
        pregnancyQuestionSpinner.setSelection(0, false)
        pregnancyQuestionSpinner.onItemSelectedListener = this
    }

    /**
     * The question is hidden for the male label or for any ageInDays up to 4380, which includes
     * the unset -1. Hiding also clears pregnancyOption and returns the spinner to its heading, so
     * no old answer is sent. Example: female with 20 years gives 7300 days, so the question shows.
     */
    fun updatePregnancyVisibility(){
        val gender = genderSpinner.selectedItem.toString()
        if(gender == getString(R.string.symptom_checker_male) ||
            ageInDays <= 4380){
            binding.pregnancyCheck.visibility = View.GONE
            pregnancyOption = null
            pregnancyQuestionSpinner.setSelection(0)

        }else{
            binding.pregnancyCheck.visibility = View.VISIBLE
        }
    }

    //This code is used to calculate age
    private var ageInDays: Int = -1
    /**
     * ageType decides whether updateAgeFromSpinners reads the year or the month spinner and
     * whether it multiplies by 365 or 30; ageInDays holds the result, with -1 meaning no usable
     * age.
     */
    private var ageType: AgeType = AgeType.YEAR

    /**
     * Nothing changes while gender is still its placeholder. When only the age is a placeholder,
     * an adult humanType is set from gender and ageInDays is kept. Otherwise ageInDays is
     * recomputed from the label, humanType is resolved from it and pregnancy visibility is
     * refreshed; finally the body images are redrawn.
     */
    fun updateAgeFromSpinners() {
        val gender = genderSpinner.selectedItem.toString()
        var age = if (ageType == AgeType.YEAR) yearSpinner.selectedItem.toString() else monthSpinner.selectedItem.toString()

        if (gender == getString(R.string.gender)) {
            return
        }

        if (age == getString(R.string.age)) {
            humanType = if (gender == getString(R.string.symptom_checker_male)) HumanType.MALE else HumanType.FEMALE
        } else {
            ageInDays = -1
            when {
                // The adult row maps to a fixed 10950 days; the next branch sends placeholder and
                // label-only rows to -1.
                age == getString(R.string.adult) -> {
                    ageInDays = 10950
                }
                age == getString(R.string.age) || age == getString(R.string.infant) ||
                        age == getString(R.string.months) || age == getString(R.string.adult) -> {
                    ageInDays = -1
                }
                else -> {
                    // Clean suffixes
                    age = when {
                        // Keeps the text before the first suffix found, checked in the order
                        // month, months, years, then removes all whitespace. Example: a label like
                        // "7 years" becomes "7" and gives 2555 days; in month mode "6" gives 180.
                        // What remains must parse as an integer, since toInt throws otherwise.
                        age.contains(getString(R.string.month)) -> age.substringBefore(getString(R.string.month))
                        age.contains(getString(R.string.months)) -> age.substringBefore(getString(R.string.months))
                        age.contains(getString(R.string.years)) -> age.substringBefore(getString(R.string.years))
                        else -> age
                    }.replace("\\s".toRegex(), "")

                    // "100+" counts as 100, which gives 36500 days in year mode.
                    if (age == "100+") age = "100"

                    ageInDays = if (ageType == AgeType.YEAR) {
                        age.toInt() * 365
                    } else {
                        age.toInt() * 30
                    }
                }
            }

            // Example: 10 years gives 3650 days, at most 4380, so a gender label equal to
            // R.string.male resolves to CHILD_BOY.
            humanType = resolveHumanType(ageInDays, gender)
            updatePregnancyVisibility()
        }

        updateBodyImage()
    }

    /**
     * Days at or below 4380 give a child type and days above give an adult type. Only a gender
     * equal to R.string.male yields a boy or man; every other label yields a girl or woman. An
     * unset -1 also falls into the child band.
     */
    fun resolveHumanType(ageGroup: Int, currentGroup: String): HumanType {
        return if (ageGroup <= 4380) { // 4380 days = 12 years threshold
            if (currentGroup == getString(R.string.male)) HumanType.CHILD_BOY
            else HumanType.CHILD_GIRL
        } else {
            if (currentGroup == getString(R.string.male)) HumanType.MALE
            else HumanType.FEMALE
        }
    }

    /**
     * Redraws the full body for the current model. BACK is used only when viewType is BACK and
     * FRONT otherwise, even while the head is open; updateHeadImages then refreshes the head if it
     * is showing.
     */
    fun updateBodyImage() {
        if (viewType == ViewType.BACK) {
            setFullBodyImage(BodyImageUtils.getFullBodyImage(humanType, ViewType.BACK))
        } else {
            setFullBodyImage(BodyImageUtils.getFullBodyImage(humanType, ViewType.FRONT))
        }
        updateHeadImages()
    }

    /**
     * Any highlight is hidden whenever the base image changes.
     */
    private fun setFullBodyImage(imageID: Int) {
        findViewById<ImageView>(R.id.imageView_full_body).setImageResource(imageID)
        findViewById<ImageView>(R.id.imageView_full_body_selected).visibility = View.INVISIBLE
    }

    /**
     * Hides both head images, then, only when viewType is HEAD, shows the one that matches the
     * child or adult model, loaded from getFullBodyImage with the HEAD view. Both head highlights
     * are always cleared.
     */
    fun updateHeadImages() {
        val headChildImage = findViewById<ImageView>(R.id.imageView_head_child)
        headChildImage.visibility = View.INVISIBLE
        val headImage = findViewById<ImageView>(R.id.imageView_head)
        headImage.visibility = View.INVISIBLE

        if (viewType == ViewType.HEAD) {
            if (humanType == HumanType.CHILD_BOY || humanType == HumanType.CHILD_GIRL) {
                findViewById<ConstraintLayout>(R.id.symptom_head_child).visibility = View.VISIBLE
                headChildImage.setImageResource(BodyImageUtils.getFullBodyImage(humanType, viewType))
                headChildImage.visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.symptom_head).visibility = View.VISIBLE
                headImage.setImageResource(BodyImageUtils.getFullBodyImage(humanType, viewType))
                headImage.visibility = View.VISIBLE
            }
        }
        findViewById<ImageView>(R.id.imageView_head_selected).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.imageView_head_selected_child).visibility = View.INVISIBLE
    }
    /**
     * Shows or hides the upper back, flank, lower back and bottom buttons.
     */
    fun setFrontViewsVisibility(visibility: Int) {
        binding!!.fullBodyUpperBackButton.visibility = visibility
        binding!!.fullBodyFlankBackButton.visibility = visibility
        binding!!.fullBodyLowerBackButton.visibility = visibility
        binding!!.fullBodyBottomButton.visibility = visibility
    }
    /**
     * Shows or hides the abdomen, chest and genitals buttons.
     */
    fun setBackViewsVisibility(visibility: Int) {
        binding!!.fullBodyAbdomenButton.visibility = visibility
        binding!!.fullBodyChestButton.visibility = visibility
        binding!!.fullBodyGenitalsButton.visibility = visibility
    }

    fun showZoomedArea() {
        fetchSymptoms()
    }

    /**
     * Re-enables symptom taps whenever the activity resumes, for example after the chat screen
     * opened by onSymptomClick closes.
     */
    override fun onResume() {
        super.onResume()
        itemClickPending = false // Reset flag when we come back
    }

    /* Start getting symptoms list */
    private fun observeDemographics() {
        // The observer is bound to this activity's lifecycle, so updates are delivered only while
        // it is at least started.
        patientDemographicsViewModel.getPatientLiveData().observe(this) { resource: Resource<*> ->
            handleDemographics(
                this,
                resource
            )
        }
    }

    /**
     * On success, selects the gender row (1 for male, 2 for female, 0 otherwise). From the birth
     * date it then selects either the year or the month row and calls updateAgeFromSpinners. If
     * the birth date or the computed age is null, the age spinners are left as they were.
     */
    fun handleDemographics(activity: SymptomsActivity, resource: Resource<*>) {

        when (resource.status) {
            ResourceState.LOADING -> showProgress(
                binding.progressBarSymptomChecker,
                activity
            )
            ResourceState.SUCCESS -> {

                val signUpUser = resource.data as PatientDemographicsModel
                humanType = BodyImageUtils.parseHumanType(signUpUser.gender!!)
                when (humanType) {
                    HumanType.MALE -> {
                        activity.genderSpinner!!.setSelection(1)
                    }
                    HumanType.FEMALE -> {
                        activity.genderSpinner!!.setSelection(2)
                    }

                    else -> {
                        activity.genderSpinner!!.setSelection(0)
                    }
                }

                // Demographics returns the birth date as yyyy-MM-dd
                val birthday = signUpUser.birthDate
                if (birthday != null) {

                    val ageInfo: Pair<Int, Int>? =
                        ViewUtils.getAgeSinceDate(
                            birthday,
                            "yyyy-MM-dd"
                        )
                    if (ageInfo != null) {

                        val monthValue = ageInfo.second as Int                          // retrieve month as integer

                        // Two years or more use the year spinner at index years minus one, with
                        // 100 or more clamped to 101, which gives index 100. Example: 30 months
                        // gives 2 and index 1, and 1250 months gives 104, clamped to index 100.
                        // Under 24 months the month spinner index equals the month count.
                        if (monthValue - 24 >= 0) {
                            activity.ageType = AgeType.YEAR
                            activity.binding!!.yearSpinner.visibility = View.VISIBLE
                            activity.binding!!.monthSpinner.visibility = View.GONE
                            var yearIndex = monthValue / 12
                            if (yearIndex >= 100) yearIndex = 101
                            activity.yearSpinner.setSelection(yearIndex - 1)
                        } else {
                            activity.ageType = AgeType.MONTH
                            activity.binding!!.yearSpinner.visibility = View.GONE
                            activity.binding!!.monthSpinner.visibility = View.VISIBLE
                            activity.monthSpinner.setSelection(monthValue)
                            // Convert human type to CHILD version if under 2 years
                            humanType = if (humanType == HumanType.MALE) {
                                HumanType.CHILD_BOY
                            } else {
                                HumanType.CHILD_GIRL
                            }
                        }
                        // Recomputes ageInDays and humanType from the rows just selected; because
                        // it resolves humanType again, it may replace the child type set above.
                        updateAgeFromSpinners()
                    }
                }
                // Hide progress bar
                hideProgress(
                    binding.progressBarSymptomChecker,
                    activity
                )
            }
            ResourceState.ERROR -> {
                // The network message is shown word for word only when it equals
                // R.string.no_network_available_message exactly; any other error text is replaced
                // by the generic data-not-available message.
                if (resource.message.toString() == activity.getString(R.string.no_network_available_message)) {
                    DialogHelper.showSimpleDialog(activity, resource.message.toString(), activity.getString(R.string.ok), null)
                } else {
                    DialogHelper.showSimpleDialog(activity, activity.getString(R.string.data_not_available), activity.getString(R.string.ok), null)
                }
                hideProgress(
                    binding.progressBarSymptomChecker,
                    activity
                )
            }
            else -> {}
        }
    }

    private fun observePatientIdentifiers() {
        patientIDViewModel.getIdentifiersLiveData().observe(this) { resource: Resource<*> ->
            handleIdentifiers(
                this,
                resource
            )
        }
    }
    /**
     * Scans every identifier and keeps the iD of the last one whose type is "FHIR". The progress
     * bar is hidden before the follow-up demographics load, which shows it again while loading.
     */
    fun handleIdentifiers(activity: SymptomsActivity, resource: Resource<*>) {

        when (resource.status) {
            ResourceState.LOADING -> showProgress(
                binding.progressBarSymptomChecker,
                activity
            )
            ResourceState.SUCCESS -> {

                var fhirId: String? = null
                val ids = (resource.data as PatientIdentifiersModel).identifiers
                for (pid in ids) {
                    if (pid.iDType == "FHIR") {
                        fhirId = pid.iD
                    }
                }

                // Hide progress bar
                hideProgress(
                    binding.progressBarSymptomChecker,
                    activity
                )
                // Demographics are requested only after identifiers succeed. If no FHIR identifier
                // is found, a "data not available" message is shown instead.
                if (fhirId != null) {
                    activity.patientDemographicsViewModel.loadPatient(fhirId)
                } else {
                    DialogHelper.showSimpleDialog(activity, activity.getString(R.string.data_not_available), activity.getString(R.string.ok), null)
                }
            }
            ResourceState.ERROR -> {

                if (resource.message.toString() == activity.getString(R.string.no_network_available_message)) {
                    DialogHelper.showSimpleDialog(activity, resource.message.toString(), activity.getString(R.string.ok), null)
                } else {
                    DialogHelper.showSimpleDialog(activity, activity.getString(R.string.data_not_available), activity.getString(R.string.ok), null)
                }
                hideProgress(
                    binding.progressBarSymptomChecker,
                    activity
                )
            }
            else -> {}
        }
    }

    //Start symptom list fetch
    fun observeSymptoms() {
        scAnatomicDetailsListViewModel.getLiveData().observe(this) { resource: Resource<*> ->
            handleAnatomicDetails(
                this,
                resource
            )
        }
    }

    /**
     * On success the list is de-duplicated by concept id, and an empty result leaves the list
     * hidden, as fetchSymptoms left it. The header comes from the first raw item, which
     * distinctByConceptId always keeps as its first element.
     */
    fun handleAnatomicDetails(activity: SymptomsActivity, resource: Resource<*>) {
        when (resource.status) {
            ResourceState.LOADING -> showProgress(
                binding.progressBarSymptomChecker,
                activity
            )
            ResourceState.SUCCESS -> {

                val unique = activity.distinctByConceptId((resource.data as List<AnatomicDetailsModel>))
                if (unique.isNotEmpty()) {
                    val bodyPart = (resource.data as List<AnatomicDetailsModel>)[0].getBodyRegionLocalized()

                    // For the "Head" or "Back" regions the specific body part is used as the list header
                    var listHeader = bodyPart
                    if (listHeader == "Head" || listHeader == "Back") {
                        listHeader = (resource.data as List<AnatomicDetailsModel>)[0].getBodyPartLocalized()
                    }

                    // Names and concept ids go into two parallel lists whose positions match the
                    // adapter rows, so the click handler can index both with the same position.
                    val symptomNames = ArrayList<String>()
                    val conceptIDs = ArrayList<Int>()
                    for (m in unique) {
                        symptomNames.add(m.getTitleLocalized())
                        conceptIDs.add(m.getConceptId())
                    }

                    activity.showSymptomList(symptomNames, conceptIDs, listHeader)
                }

                // Hide progress bar
                hideProgress(
                    binding.progressBarSymptomChecker,
                    activity
                )
            }
            ResourceState.ERROR -> {

                if (resource.message.toString() == activity.getString(R.string.no_network_available_message)) {
                    DialogHelper.showSimpleDialog(activity, resource.message.toString(), activity.getString(R.string.ok), null)
                } else {
                    DialogHelper.showSimpleDialog(activity, activity.getString(R.string.data_not_available), activity.getString(R.string.ok), null)
                }
                hideProgress(
                    binding.progressBarSymptomChecker,
                    activity
                )
            }
            else -> {}
        }
    }

    /**
     * Installs a new adapter and click listener on each call, replacing the previous ones, and
     * sizes the ListView to show every row at once. The header gets a four-space prefix, which
     * onSymptomClick trims before passing the header on.
     */
    fun showSymptomList(symptomList: ArrayList<String>, conceptID: java.util.ArrayList<Int>, heading: String?) {
        binding!!.symptomsListHeaderText.visibility = View.VISIBLE
        binding!!.listViewSymptomsList.visibility = View.VISIBLE

        val listAdapter = SymptomsListAdapter(applicationContext, symptomList)
        binding!!.listViewSymptomsList.adapter = listAdapter
        val layoutOfListView = binding!!.listViewSymptomsList
        BodyImageUtils.fitListViewToAllItems(layoutOfListView)
        binding!!.symptomsListHeaderText.text = "    $heading"

        binding!!.listViewSymptomsList.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            onSymptomClick(this, listAdapter, symptomList, conceptID, parent, view, position, id)
        }
        listAdapter.notifyDataSetChanged()
        binding!!.symptomsListHeaderText.requestFocus()
    }

    /**
     * itemClickPending lets only the first tap through until onResume clears it, so repeated taps
     * before the chat opens start just one activity. Gender becomes "M" or "F" from the
     * symptom-checker labels and "B" for any other row. The symptom title is passed twice, along
     * with the trimmed header, concept id, ageInDays and pregnancyOption.
     */
    fun onSymptomClick(activity: SymptomsActivity, symptomListAdapter: SymptomsListAdapter, symptomList: ArrayList<String>,
                       conceptID: java.util.ArrayList<Int>, parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        if (activity.itemClickPending) {
            return
        }
        activity.itemClickPending = true

        symptomListAdapter.setSelectedPosition(position)
        val genderTitle = activity.genderSpinner.selectedItem.toString()
        var genderVal = "B"
        when (genderTitle) {
            activity.getString(R.string.symptom_checker_male) -> {
                genderVal = "M"
            }
            activity.getString(R.string.symptom_checker_female) -> {
                genderVal = "F"
            }
        }

        activity.startActivity(
            ChatIntents.createChatIntent(
                activity,
                symptomList[position],
                activity.binding.symptomsListHeaderText.text.trim() as String,
                symptomList[position],
                conceptID[position].toString(),
                activity.ageInDays.toString(),
                genderVal,
                activity.pregnancyOption,
                ChatMethod.NORMAL_CHAT
            ))
    }

    /**
     * Keeps the first item for each concept id, in input order, by comparing each item against
     * those kept so far, so the cost grows with the square of the list size. Example: ids 5, 7, 5,
     * 9 give 5, 7, 9; an empty input gives an empty list.
     */
    fun distinctByConceptId(allResponses: List<AnatomicDetailsModel>): List<AnatomicDetailsModel> {
        val uniqueList: MutableList<AnatomicDetailsModel> = ArrayList()

        for (currentItem in allResponses) {
            var isDuplicate = false
            for (uniqueItem in uniqueList) {
                if (uniqueItem.getConceptId() == currentItem.getConceptId()) {
                    isDuplicate = true
                    break
                }
            }
            if (!isDuplicate) {
                uniqueList.add(currentItem)
            }
        }
        return uniqueList
    }


}
