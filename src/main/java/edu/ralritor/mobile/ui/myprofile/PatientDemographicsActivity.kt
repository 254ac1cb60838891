/*
 * Shows the current patient's demographic details as a grid of labeled rows, a header with photo
 * and name, and a QR code holding a text summary, and lets the patient upload a new profile photo.
 * The model arrives as an intent extra in onCreate. buildDemographicsList turns it into rows,
 * setupRecyclerView hands those rows to the grid, and setupQrCodeSheet encodes the model into a
 * bottom sheet. When onResume finds that the account has changed, the view model reloads the
 * patient, and its LiveData drives handleDemographicsState to rebuild the rows, header, grid and
 * QR sheet. Photo results are passed to ProfilePhotoHelper for upload.
 */
package edu.ralritor.mobile.ui.myprofile

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.PatientDemographicBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.bookappointment.BookAppointmentViewModel
import edu.ralritor.mobile.util.MyChartNavigator
import edu.ralritor.mobile.util.ProfilePhotoHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import net.glxn.qrgen.android.QRCode
import timber.log.Timber

class PatientDemographicsActivity : BaseInjectionActivity() {

    lateinit var binding: PatientDemographicBinding
    lateinit var patientDemographicsViewModel: PatientDemographicsViewModel
    lateinit var bookAppointmentViewModel: BookAppointmentViewModel
    /**
     * The model currently on screen; handleDemographicsState replaces it on every successful load,
     * and setupQrCodeSheet reads it directly.
     */
    lateinit var patientDemographics: PatientDemographicsModel
    /**
     * Rows derived from patientDemographics; it is rebuilt whenever the model changes so the grid
     * never shows stale rows.
     */
    lateinit var patientDemographicsList: MutableList<DemographicRow>
    lateinit var bottomSheetDialog: BottomSheetDialog
    /**
     * The account the displayed data belongs to, compared with MyChartNavigator.currentAccountId
     * in onResume to detect an account switch.
     */
    lateinit var currPatientAccountId: String
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    /***
     * override activity injection to inject Dagger dependencies
     */
    override fun onCreate(savedInstanceState: Bundle?) {
         // Injection runs before super.onCreate so viewModelFactory is set before anything can use
         // it.
         AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = PatientDemographicBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val title = getString(R.string.patient_information_title)
        setToolbarTitle(title, showBackArrow = true)
        // The extra is required: if it is missing, !! throws and the activity cannot start.
        patientDemographics = intent?.getParcelableExtra("PatientDemographics")!!
        patientDemographicsList = buildDemographicsList(patientDemographics)
        // Set before setupQrCodeSheet, because the QR payload starts with this id.
        currPatientAccountId = MyChartNavigator.currentAccountId
        patientDemographicsViewModel = ViewModelProvider(this, viewModelFactory).get(PatientDemographicsViewModel::class.java)
        // The view model must be assigned on the line above before this call, since observing
        // reads it.
        observeViewModel()
        bookAppointmentViewModel = ViewModelProvider(this, viewModelFactory).get(BookAppointmentViewModel::class.java)
        setupRecyclerView()
        setupQrCodeSheet()

    }

    /***
     * resume activity when we come back to this activity
     * reload patient when patient account id and current patient account id does not match
     */
    override fun onResume() {
        super.onResume()
        // If another account was selected while this screen was away, the model is stale, so a
        // reload is requested; the header and rows are then redrawn from the SUCCESS branch of
        // handleDemographicsState. Otherwise only the header is refreshed; on the first resume
        // after onCreate this is also where the header is first bound.
        if(currPatientAccountId != MyChartNavigator.currentAccountId) {
            patientDemographicsViewModel.loadPatient(RushApplication.defaultConfig.fhirId!!)
            // Updated at once, so a second resume before the load finishes does not request the
            // same reload again.
            currPatientAccountId = MyChartNavigator.currentAccountId
        }
        else {
            bindPersonHeader()
        }
    }

    /***
     * handle LiveData observer patient for loading success and error
     */
    private fun handleDemographicsState(resource: Resource<PatientDemographicsModel?>) {
        when (resource.status) {
            ResourceState.LOADING -> {
                binding.progressBar.showProgress(this)
            }
            ResourceState.SUCCESS -> {
                // A SUCCESS state must carry data, because !! throws on null; the list, header,
                // grid and QR sheet are then rebuilt in that order from this one model.
                patientDemographics = resource.data!!
                patientDemographicsList = buildDemographicsList(patientDemographics)
                bindPersonHeader()
                setupRecyclerView()
                setupQrCodeSheet()
                binding.progressBar.hideProgress(this)
            }
            ResourceState.ERROR -> {
                Toast.makeText(this, resource.message.toString(), Toast.LENGTH_SHORT).show()
                binding.progressBar.hideProgress(this)
            }
            // These states leave the screen as it is, and the progress bar is not touched.
            ResourceState.NONE, ResourceState.LOADING_FAILED -> {}
        }
    }

    /***
     * demographic items that need to be displayed
     * @return list of DemographicRow
     */
    fun buildDemographicsList(patientDemographics : PatientDemographicsModel) : MutableList<DemographicRow> {

        val demographicsRow : MutableList<DemographicRow> = mutableListOf()
        // Names default to a single "-" value, so the three name rows are always shown even when
        // the model lacks them.
        var lastName : HeaderRow = HeaderRow(getString(R.string.family_name), arrayListOf("-"))
        var firstName : HeaderRow = HeaderRow(getString(R.string.given_name), arrayListOf("-"))
        var middleName : HeaderRow = HeaderRow(getString(R.string.middle_name), arrayListOf("-"))
        var mobilePhone : HeaderRow? = null
        var workPhone : HeaderRow? = null
        var homePhone : HeaderRow? = null
        var email : ListRow? = null

        patientDemographics.familyName?.let {
            lastName = HeaderRow(getString(R.string.family_name), arrayListOf(it))
        }

        patientDemographics.givenName?.let {
            firstName = HeaderRow(getString(R.string.given_name), arrayListOf(it))
        }

        patientDemographics.middleName?.let{
            middleName = HeaderRow(getString(R.string.middle_name), arrayListOf(it))
        }

        demographicsRow.add(lastName)
        demographicsRow.add(firstName)
        demographicsRow.add(middleName)

        patientDemographics.mobilePhone?.let{
            // Phone values are passed through as they are, while names and the later fields are
            // wrapped in a one-element list.
            mobilePhone = HeaderRow(getString(R.string.mobile_phone), it)
        }

        patientDemographics.workPhone?.let{
            workPhone = HeaderRow(getString(R.string.work_phone), it)
        }

        patientDemographics.homePhone?.let{
            homePhone = HeaderRow(getString(R.string.home_phone), it)
        }

        patientDemographics.email?.let {
            email = ListRow(getString(R.string.email), it)
        }


        // These locals are vars captured and modified inside the let lambdas, so Kotlin cannot
        // smart-cast them, and !! is used after the null check.
        if(mobilePhone != null) {
            demographicsRow.add(mobilePhone!!)
        }
        if(workPhone != null) {
            demographicsRow.add(workPhone!!)
        }
        if(homePhone != null) {
            demographicsRow.add(homePhone!!)
        }
        if(email != null) {
            demographicsRow.add(email!!)
        }


        patientDemographics.address?.let{
            demographicsRow.add(ListRow(getString(R.string.address), arrayListOf(it)))
        }

        patientDemographics.careProvider?.let{
            demographicsRow.add(ListRow(getString(R.string.primary_care_provider), arrayListOf(it)))
        }

        patientDemographics.gender?.let{
            // Gender is trimmed here and in the QR text, so stray surrounding spaces never reach
            // the screen.
            demographicsRow.add(HeaderRow(getString(R.string.gender), arrayListOf(it.trim())))
        }

        patientDemographics.birthDate?.let{
            // Only the display copy is reformatted; the QR payload uses the raw birthDate string.
            demographicsRow.add(ValueRow(getString(R.string.birth_date), arrayListOf(formatBirthDate(it))))
        }

        patientDemographics.ethnicity?.let{
            demographicsRow.add(HeaderRow(getString(R.string.ethnicity), arrayListOf(it)))
        }

        patientDemographics.maritalStatus?.let{
            demographicsRow.add(ValueRow(getString(R.string.marital_status), arrayListOf(it)))
        }

        patientDemographics.status?.let{
            demographicsRow.add(ListRow(getString(R.string.patient_status), arrayListOf(it)))
        }



        return demographicsRow
    }
    /***
     * formatting a yyyy-MM-dd date string for display
     * @return date as day, full month name and year
     */
    fun formatBirthDate(date: String): String {
        // Locale.US fixes both the parsing and the English month names, whatever the device
        // language. A yyyy-MM-dd input is shown as a two-digit day, the full month name and a
        // four-digit year.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val outputFormat = SimpleDateFormat("dd MMMM yyyy", Locale.US)
        val parsedDate = try { inputFormat.parse(date) } catch (e: ParseException) { null }
        return outputFormat.format(parsedDate ?: Date())
    }

    /**
     * for demographics recyclerview
     */
    class GridSpanSizeLookup(private val adapter: DemographicsAdapter) : GridLayoutManager.SpanSizeLookup() {

        /**
         * Items of view type 2 span two grid columns and type 3 span three; every other type takes
         * one column. The grid's column count is set by the layout manager the view already has.
         */
        override fun getSpanSize(position: Int): Int {
            return when (adapter.getItemViewType(position)) {
                2 -> 2
                3 -> 3
                else -> 1
            }
        }
    }

    /**
     * custom item separator between the list
     */
    class DividerDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {

        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val right = parent.width
            // The range includes childCount itself; getChildAt returns null for that last index,
            // and the null check skips it.
            for (i in 0..parent.childCount) {
                val child = parent.getChildAt(i)
                if (child != null) {
                    val lp = child.layoutParams as GridLayoutManager.LayoutParams
                    val index = lp.spanIndex
                    val columnCount = lp.spanSize
                    // Only a child starting at span 0 draws a line. The line runs from that
                    // child's left margin to the parent's full width, so each grid row gets a
                    // single separator below its first cell.
                    if (index == 0) {
                        // The divider's top sits just below the child's bottom margin, and its
                        // height is the drawable's intrinsic height.
                        val dividerTop = child.bottom + lp.bottomMargin
                        val dividerBottom = dividerTop + divider.intrinsicHeight
                        divider.setBounds(lp.leftMargin, dividerTop, right, dividerBottom)
                        divider.draw(canvas)
                    }
                }
            }
        }
    }

    /**
     * Displaying the demographics item in the demographics row list
     */
    fun setupRecyclerView() {
        // A new adapter is created from the current patientDemographicsList on every call, which
        // is how handleDemographicsState shows reloaded rows.
        val demographicsAdapter = DemographicsAdapter(this, patientDemographicsList)
        binding.infoRecyclerView.adapter = demographicsAdapter
        binding.infoRecyclerView.setHasFixedSize(true)

        val spanSizeLookup:  GridSpanSizeLookup = GridSpanSizeLookup(demographicsAdapter)
        // The layout must already supply a GridLayoutManager; the cast throws otherwise.
        val layoutManager = binding.infoRecyclerView.layoutManager as GridLayoutManager
        layoutManager.spanSizeLookup = spanSizeLookup

        val drawable = ContextCompat.getDrawable(this, R.drawable.list_separator_appointment)
        // The separator drawable resource must exist, since !! throws on null.
        val dividerItemDecoration = DividerDecoration(drawable!!)
        binding.infoRecyclerView.addItemDecoration(dividerItemDecoration)

    }

    /***
     * observe the patientDemographicsViewModel LiveData for updates
     */
    fun observeViewModel() {
        // Bound to this activity's lifecycle, so states are delivered only while it is started,
        // and the observer is removed when it is destroyed.
        patientDemographicsViewModel.getPatientLiveData().observe(this){resourceState ->
            handleDemographicsState(resourceState) }
    }

    /***
     * set the patient profile image, name and also the background color of the page
     */
    fun bindPersonHeader(){

        val currPerson = WPAPIPersonManager.getCurrentPerson()

        // The config name is filled from the current person only when it is still empty; it is
        // never overwritten here.
        if(RushApplication.defaultConfig.name == null) {
            RushApplication.defaultConfig.name = currPerson?.fullname
        }

        binding.patientNameText.text = currPerson?.fullname

        // The photo goes into the round overlay image. A missing photo falls back to the bundled
        // default image, and both are circle-cropped by Glide.
        val photo = currPerson?.getPhoto(applicationContext, true, null)
        if (photo != null) {
            Glide.with(applicationContext)
                    .load(photo)
                    .apply(RequestOptions.circleCropTransform())
                    .into(binding.patientImageOverlay)
        }
        else {
            val defaultPhoto = BitmapFactory.decodeResource(resources, R.drawable.home_profile_default_image)
            Glide.with(applicationContext)
                    .load(defaultPhoto)
                    .apply(RequestOptions.circleCropTransform())
                    .into(binding.patientImageOverlay)
        }

        val isNamePresent = RushApplication.defaultConfig.name != null

        // The person's own color is used only when a config name exists and a current person was
        // found; otherwise the fixed green background is used.
        if (isNamePresent && currPerson != null)
            binding.demographicPicLayout.setBackgroundColor(currPerson!!.getColor(this))
        else
            binding.demographicPicLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_bg_green))
    }



    /***
     * build the bottom sheet that shows the patient details as a QR code
     */
    fun setupQrCodeSheet() {

        // A new dialog replaces the earlier one on each call, and the button listener below is
        // reassigned to it, so the QR shown always matches the latest model.
        bottomSheetDialog = BottomSheetDialog(this)
        val bottomSheet = View.inflate(this, R.layout.activity_patient_demographic_qr_code_big, null)
        bottomSheetDialog.setContentView(bottomSheet)

        val demographicsStringBulider = StringBuilder()
        // The payload is newline-separated text. When every field is present, it reads: account
        // id, then given and family name, gender, raw birth date, address, the phones joined by ",
        // ", and the FHIR id. A missing field drops its text, but its separator handling can join
        // the next value onto an earlier line. For example, with no given name, the family name
        // follows the account id after a space.
        demographicsStringBulider.append(currPatientAccountId)

        patientDemographics.givenName?.let {
            demographicsStringBulider.append("\n").append(patientDemographics.givenName)
        }


        patientDemographics.familyName?.let {
            demographicsStringBulider.append(" ").append(patientDemographics.familyName)
        }

        patientDemographics.gender?.let {
            demographicsStringBulider.append("\n").append(patientDemographics.gender!!.trim())
        }

        patientDemographics.birthDate?.let {
            demographicsStringBulider.append("\n").append(patientDemographics.birthDate)
        }

        patientDemographics.address?.let {
            demographicsStringBulider.append("\n").append(patientDemographics.address)
        }

        patientDemographics.mobilePhone?.let {
            demographicsStringBulider.append("\n").append(patientDemographics.mobilePhone)
        }

        patientDemographics.workPhone?.let {
            demographicsStringBulider.append(", ").append(patientDemographics.workPhone)
        }

        patientDemographics.homePhone?.let {
            demographicsStringBulider.append(", ").append(patientDemographics.homePhone)
        }

        RushApplication.defaultConfig.fhirId?.let {
            demographicsStringBulider.append("\n").append(RushApplication.defaultConfig.fhirId)
        }

        // QRCode renders the text into a bitmap at the library's default size.
        val qrCodeBitmap =  QRCode.from(demographicsStringBulider.toString()).bitmap()

        val imageQrCode = bottomSheet.findViewById<ImageView>(R.id.imageView_patient_demographic_qr_code_big)!!
        imageQrCode.setImageBitmap(qrCodeBitmap)

        // The sheet only opens on a button tap; building it here does not show it.
        binding.qrCodeButton.setOnClickListener { v-> bottomSheetDialog.show() }

        bottomSheet.findViewById<TextView>(R.id.textView_patient_demographic_close)!!.setOnClickListener{ view -> bottomSheetDialog.dismiss() }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The request codes must match the ones used when the permission was asked for. An empty
        // or denied result does nothing, and no message is shown.
        when (requestCode) {
            100 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ProfilePhotoHelper.launchCamera(this)
                }
            }
            200 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ProfilePhotoHelper.pickImageFromGallery(this)
            }
        }
    }

    /***
     * handle the photo selection or click return from camera or gallery
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {

            when (requestCode) {
                // This result must carry a content URI in its intent. The spinner is shown before
                // decoding, and is hidden here only if decoding fails. After a successful decode,
                // the progress bar is handed to uploadProfilePhoto together with the image view.
                2 -> {
                    if (data != null) {
                        binding.progressBar.showProgress(this)
                        // The intent's data must be present, because !! throws when it returns
                        // without a URI.
                        val imageUri = data.data!!

                        Timber.d("image uri: $imageUri")

                        val bitmap = ProfilePhotoHelper.decodeBitmapFromUri(imageUri, this)
                        if (bitmap != null) {
                            ProfilePhotoHelper.uploadProfilePhoto(bitmap, this, binding.patientImageOverlay,
                                binding.progressBar)
                        } else {
                            binding.progressBar.hideProgress(this)
                            val errorMessage = getString(R.string.photo_update_error)
                            Toast.makeText(this@PatientDemographicsActivity, errorMessage, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        // A null intent never started the spinner, so only the error message is
                        // needed here.
                        val errorMessage = getString(R.string.photo_update_error)
                        Toast.makeText(this@PatientDemographicsActivity, errorMessage, Toast.LENGTH_LONG).show()
                    }
                }
                800 -> {
                    // This result carries no URI; the bitmap comes from ProfilePhotoHelper
                    // instead. The spinner starts only when that bitmap exists, and the same
                    // upload call as the URI branch is used.
                    val currentProfileImgBitmap = ProfilePhotoHelper.loadRotatedBitmap()
                    if (currentProfileImgBitmap != null) {
                        binding.progressBar.showProgress(this)
                        ProfilePhotoHelper.uploadProfilePhoto(currentProfileImgBitmap, this, binding.patientImageOverlay,
                            binding.progressBar)
                    } else {
                        val errorMessage = getString(R.string.photo_update_error)
                        Toast.makeText(this@PatientDemographicsActivity, errorMessage, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

}
