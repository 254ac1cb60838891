/*
 * Lets the user switch the active patient between the signed-in person and their dependents, and
 * change a dependent's color. The signed-in person is matched by the name in the app's default
 * config and shown in a header; everyone else from the person manager fills the dependent list.
 * Tapping either one makes that person current, records whether a dependent was chosen, and asks
 * the view model for identifiers. The observed result stores those identifiers and closes the
 * screen. A dependent's color button opens a bottom sheet of colors, and its set button sends the
 * chosen color to the person manager for the dependent held in currDependent.
 */
package edu.ralritor.mobile.ui.changepatient

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.ActivityDependentBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifierModel
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifiersModel
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.MyChartNavigator
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.createCircularBitmap
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import epic.mychart.android.library.api.classes.WPAPIError
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import epic.mychart.android.library.api.interfaces.IWPPerson
import epic.mychart.android.library.api.interfaces.listeners.IWPPersonManagerListener
import javax.inject.Inject

class DependentActivity : BaseInjectionActivity(), ColorListAdapter.ColorSelectListener,
    DependentListAdapter.ColorPickerClickListener,
    DependentListAdapter.ItemClickListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var binding: ActivityDependentBinding
    /**
     * The color item currently marked selected in the bottom sheet, or null before any tap. After
     * cancel or a color change it keeps its reference, and only the item's selected flag is
     * cleared.
     */
    private var selectedColor: ChangePatientItem? = null
    private lateinit var bottomSheetDialog: BottomSheetDialog
    private lateinit var bottomSheetAdapter: ColorListAdapter

    private lateinit var patientIDViewModel: PatientIdentifierViewModel
    private lateinit var dependentAdapter: DependentListAdapter
    /**
     * Assigned only in onColorPickerClick, which is also the only place that shows the sheet, and
     * read by changeColor.
     */
    private lateinit var currDependent: ChangePatientModel

    /**
     * A linear scan that returns the first person whose fullname equals name exactly, or null when
     * none match, so two people with the same full name cannot be told apart.
     */
    private fun findPersonByName(name: String): IWPPerson? {
        val patientList = WPAPIPersonManager.getPersonList()
        patientList.forEach {
            if (it.fullname == name) return it
        }
        return null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that viewModelFactory is already set when the
        // view model is created below.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityDependentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        patientIDViewModel = ViewModelProvider(this, viewModelFactory)[PatientIdentifierViewModel::class.java]

        setToolbarTitle(getString(R.string.change_patient), true)
        // The bottom sheet is built before the dependent list, because that list's color-button
        // callback shows bottomSheetDialog.
        setupBottomSheet()
        showCurrentPatient()
        setupDependentList()
        observeViewModel()
    }

    /**
     * Initialize items for the dependent color bottom sheet.
     */
    private fun setupBottomSheet() {
        // All five colors start unselected; their selection state lives in these shared objects
        // and is changed through selectedColor.
        val itemList =
            arrayListOf(
                ChangePatientItem(ContextCompat.getColor(this, R.color.colorDependentBottomsheetBlue), false),
                ChangePatientItem(ContextCompat.getColor(this, R.color.colorDependentBottomsheetGreen), false),
                ChangePatientItem(ContextCompat.getColor(this, R.color.colorDependentBottomsheetViolet), false),
                ChangePatientItem(ContextCompat.getColor(this, R.color.colorDependentBottomsheetYellow), false),
                ChangePatientItem(ContextCompat.getColor(this, R.color.colorDependentBottomsheetRed), false),
            )
        bottomSheetDialog = BottomSheetDialog(this@DependentActivity)
        // The sheet cannot be cancelled, so tapping outside it or pressing back does not close it;
        // only the cancel and set buttons below dismiss it.
        bottomSheetDialog.setCancelable(false)
        val bottomSheetView = View.inflate(this, R.layout.activity_dependent_bottomsheet, null)
        bottomSheetDialog.setContentView(bottomSheetView)

//         Setup recyclerView for the bottom sheet's color buttons.
        bottomSheetView.findViewById<RecyclerView>(R.id.recyclerview_dependent_bottomsheet)!!.apply {
            layoutManager = LinearLayoutManager(this@DependentActivity, LinearLayoutManager.HORIZONTAL, false)
            bottomSheetAdapter = ColorListAdapter(this@DependentActivity, itemList, this@DependentActivity)
            adapter = bottomSheetAdapter
        }
//         If the user cancels the dialog, remove the selection.
        bottomSheetView.findViewById<Button>(R.id.button_cancel_dependent_bottom_action_sheet)!!.apply {
            setOnClickListener {
                // Only the flag is cleared and selectedColor keeps its reference, so a later tap
                // on set sees selected == false and shows the prompt instead of applying an old
                // color.
                if (selectedColor != null) {
                    selectedColor?.selected = false
                    bottomSheetAdapter.notifyDataSetChanged()
                }
                bottomSheetDialog.dismiss()
            }
        }
        bottomSheetView.findViewById<Button>(R.id.button_setcolor_dependent_bottom_action_sheet)!!.apply {
            setOnClickListener {
                // For example, pick red and then cancel, reopen the sheet and tap set:
                // selectedColor is red but not selected, so the prompt appears.
                if (selectedColor != null && selectedColor?.selected == true) {
                    bottomSheetDialog.dismiss()
                    // The dialog closes before the request is sent, and the outcome is reported
                    // only by a toast from the listener in changeColor.
                    changeColor()
                } else {
                    // Show no selection dialog
                    DialogHelper.showSimpleDialog(
                        this@DependentActivity,
                        getString(R.string.select_dependent_color),
                        getString(R.string.ok),
                        null
                    )
                }
            }
        }
    }

    /**
     * Initialize dependent list recyclerview
     */
    private fun setupDependentList() {
        val patientList = WPAPIPersonManager.getPersonList()
        val dependentList = ArrayList<ChangePatientModel>()
        // 38.33 dp is converted into pixels for this screen and used as both the width and the
        // height of each circular row photo.
        val photoSize = ViewUtils.instance.dpToPx(38.33f, this).toInt()
        patientList!!.forEach {
            // Everyone except the person whose full name matches the configured default name
            // counts as a dependent; this line throws if that configured name is null.
            if (it.fullname != RushApplication.defaultConfig.name!!) {
                var photoBitmap = it.getPhoto(applicationContext, true, null)
                if (photoBitmap != null) {
                    photoBitmap = createCircularBitmap(photoBitmap, photoSize, photoSize)
                }
                val dependentItem = ChangePatientModel(
                    name = it.fullname,
                    address = null,
                    phone = null,
                    color = it.getColor(applicationContext),
                    photo = photoBitmap
                )
                dependentList.add(dependentItem)
            }
        }
        // A list of zero or one entries needs no ordering; longer lists are sorted alphabetically
        // by name, with null names first.
        if (dependentList.size > 1) {
            dependentList.sortBy { it.name }
        }
        binding.recyclerviewDependentDependentList.apply {
            layoutManager = LinearLayoutManager(this@DependentActivity)
            dependentAdapter = DependentListAdapter(
                dependentList = dependentList,
                colorPickerClick = this@DependentActivity,
                itemClick = this@DependentActivity
            )
            adapter = dependentAdapter
        }
    }

    /**
     * The previous color is deselected first, so at most one item is marked at a time; tapping the
     * color that is already selected leaves it selected.
     */
    override fun onColorSelected(color: ChangePatientItem) {
        // Handle view item selection
        selectedColor?.selected = false
        selectedColor = color
        selectedColor?.selected = true
        // The whole list is redrawn because both the old item and the new item may have changed.
        bottomSheetAdapter.notifyDataSetChanged()
    }

    /**
     * Show current user
     */
    private fun showCurrentPatient() {
        // Throws if the configured name is null; if no person has that name, the header still
        // shows, with a null name and no photo.
        val currentPerson = findPersonByName(RushApplication.defaultConfig.name!!)
        var photoBitmap = currentPerson?.getPhoto(applicationContext, true, null)
        if (photoBitmap != null) {
            // The header photo uses 47 dp, larger than the 38.33 dp used for the dependent rows.
            val photoSize = ViewUtils.instance.dpToPx(47f, this).toInt()
            photoBitmap = createCircularBitmap(photoBitmap, photoSize, photoSize)
        }
        val currPatient = ChangePatientModel(
            name = currentPerson?.fullname,
            address = null,
            phone = null,
            color = currentPerson?.getColor(applicationContext),
            photo = photoBitmap
        )
        // With no photo, the image view keeps whatever image the layout gives it.
        currPatient.photo?.let {
            binding.imageviewDependentGuardianInnerImage.setImageBitmap(it)
        }
        binding.textviewDependentGuardianName.text = currPatient.name
        // Tapping the header switches back to the signed-in person: the dependent flag is cleared,
        // the person is made current if found, and identifiers are reloaded. The screen closes
        // only once those identifiers arrive.
        binding.constraintlayoutDependentGuardian.setOnClickListener {
            val patient = findPersonByName(RushApplication.defaultConfig.name!!)
            RushApplication.defaultConfig.setDependentSelected(false)
            patient?.let { WPAPIPersonManager.setCurrentPerson(this, it) }
            patientIDViewModel.loadIdentifiers(
                PatientIdentifierModel(
                    MyChartNavigator.currentAccountId
                )
            )
        }
    }

    private fun observeViewModel() {
        // Observation is tied to this activity's lifecycle, so updates stop when the activity is
        // destroyed.
        patientIDViewModel.getIdentifiersLiveData().observe(this, { handlePatientListState(it) })
    }

    private fun handlePatientListState(it: Resource<Any>) {
        when (it.status) {
            ResourceState.SUCCESS -> {  // Save identifiers to config.
                // The cast assumes that a success always carries a PatientIdentifiersModel; any
                // other data type throws here.
                val userDTList: PatientIdentifiersModel = it.data as PatientIdentifiersModel
                // Only EPI and FHIR identifiers are stored and all others are ignored; if a type
                // appears more than once, the last one wins.
                for (item in userDTList.identifiers) {
                    if (item.iDType == "EPI") {
                        RushApplication.defaultConfig.setEpiId(item.iD)
                    } else if (item.iDType == "FHIR") {
                        RushApplication.defaultConfig.setFhirId(item.iD)
                    }
                }
                binding.progressBarDependent.hideProgress(this)
                // Finishing returns to the previous screen with the new person and identifiers
                // already in place.
                finish()
            }
            ResourceState.ERROR -> {
                binding.progressBarDependent.hideProgress(this)
                val dialog = Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT)
                dialog.show()
            }
            ResourceState.LOADING -> {
                binding.progressBarDependent.showProgress(this)
            }
            // Both of these states just hide the spinner and give the user no message.
            ResourceState.NONE, ResourceState.LOADING_FAILED -> {
                binding.progressBarDependent.hideProgress(this)
            }
        }
    }

    private fun changeColor() {
        val patient = currDependent
        // Throws if the dependent has no name; if no person matches the name, no request is sent
        // and no toast appears.
        val patientIPerson = findPersonByName(patient.name!!)

        // Only the color callback does anything here; the photo and nickname callbacks are
        // required by the interface and are left empty.
        val iPersonManagerListener = object : IWPPersonManagerListener {
            override fun onPhotoSetForPerson(person: IWPPerson?, error: WPAPIError?) {
            }

            override fun onColorSetForPerson(person: IWPPerson?, error: WPAPIError?) {
                if (error != null) {
                    val dialog = Toast.makeText(
                        this@DependentActivity, getString(R.string.error_change_dependent_color), Toast.LENGTH_SHORT
                    )
                    dialog.show()
                } else {
                    // On success the stored model takes the chosen color and the list is redrawn;
                    // selectedColor still points at the chosen item even though its flag was
                    // cleared below.
                    currDependent.color = selectedColor?.color
                    dependentAdapter.notifyDataSetChanged()
                    val dialog = Toast.makeText(
                        this@DependentActivity, getString(R.string.success_change_dependent_color), Toast.LENGTH_SHORT
                    )
                    dialog.show()
                }
            }

            override fun onNicknameSetForPerson(person: IWPPerson?, error: WPAPIError?) {
            }

        }
        patientIPerson?.let {
            // selectedColor is non-null here because changeColor runs only after the set button
            // has checked it.
            WPAPIPersonManager.setColor(
                this,
                selectedColor!!.color, it, iPersonManagerListener
            )
        }
        // The selection is cleared right after the request is sent, without waiting for the
        // callback, so the sheet opens with nothing selected next time.
        selectedColor?.selected = false
        bottomSheetAdapter.notifyDataSetChanged()
    }

    override fun onColorPickerClick(changePatientModel: ChangePatientModel) {
        // Show the color picker for the chosen dependent
        bottomSheetDialog.show()
        // Assigned right after showing the sheet; because the sheet stays open until a button is
        // tapped, currDependent is set before changeColor can read it.
        currDependent = changePatientModel
    }

    override fun onItemClick(changePatientModel: ChangePatientModel) {
        // Throws for a dependent with a null name; if no person matches, the current person stays
        // unchanged, but the flag is still set and identifiers are still reloaded.
        val patient = findPersonByName(changePatientModel.name!!)
        patient?.let {
            WPAPIPersonManager.setCurrentPerson(this, patient)
        }
        // Unlike the header path, this marks a dependent as selected before identifiers load.
        RushApplication.defaultConfig.setDependentSelected(true)
        patientIDViewModel.loadIdentifiers(
            PatientIdentifierModel(
                MyChartNavigator.currentAccountId
            )
        )
    }
}
