/*
 * Shows a patient's details and coverage list by chaining two view-model loads. onCreate reads an
 * access token from preferences and asks PatientCoverageViewModel for coverage. When that
 * succeeds, the result is kept in coverageDetailsArray and PatientInfoViewModel is asked for
 * patient info with the same token and patient ID. The patient-info success handler then fills the
 * labels and builds the list adapter from the stored coverage, so it relies on coverage having
 * succeeded first. A refresh-token error on coverage wipes the stored token values and sends the
 * user back to BlueButtonActivity.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.PatientInfoBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import javax.inject.Inject

class PatientInfoActivity : BaseInjectionActivity() {

    @Inject
    lateinit var patientInfoModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var preference: SharedPreferences
    private lateinit var binding: PatientInfoBinding
    private lateinit var patientAdapter: PatientInfoListAdapter
    private lateinit var patientInfoViewModel: PatientInfoViewModel
    private lateinit var patientCoverageViewModel: PatientCoverageViewModel
    private lateinit var accessToken: String
    /**
     * Assigned only by a successful coverage result and read when patient info succeeds.
     */
    private lateinit var coverageDetailsArray: PatientCoverageResult

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the factory and preferences are set before
        // anything uses them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = PatientInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.patient_Info_title), true)
        // The token is stored under the key returned by getToolbarTitle(), the same key the
        // refresh-token error path clears, so a missing entry gives an empty token.
        accessToken = preference.getString(getToolbarTitle(), "") ?: ""
        init()
        val patientID = intent?.getStringExtra("patient_id") ?: ""
        // This call must come after init(), which assigns both view models; a missing patient ID
        // is sent as an empty string.
        patientCoverageViewModel.fetchCoverage(accessToken, patientID)
        setupHandler()
    }

    /**
     * This init() method will be used to set the view model to view model factory
     */
    private fun init() {
        patientInfoViewModel = ViewModelProvider(this, patientInfoModelFactory).get(
            PatientInfoViewModel::class.java
        )
        patientCoverageViewModel = ViewModelProvider(this, patientInfoModelFactory)[
                PatientCoverageViewModel::class.java]
        // Coverage is observed first: on a recreate both results come again in this order, and the
        // patient-info handler reads coverageDetailsArray.
        observeCoverage()
        observePatientInfo()
    }

    /**
     * This observeCoverage() method will be used to observe coverage
     */
    fun observeCoverage() {
        patientCoverageViewModel.result.observe(this
        ) { result ->
            handleCoverageState(result)
        }
    }

    /**
     * This handleCoverageState() method will be used to handle the states of coverage
     */
    private fun handleCoverageState(resource: Resource<*>) {
        // LOADING shows the spinner and only ERROR hides it here; on SUCCESS the spinner stays up
        // until the patient-info result arrives.
        when (resource.status) {
            ResourceState.SUCCESS -> {
                coverageDetailsArray = resource.data as PatientCoverageResult
                val patientID = intent?.getStringExtra("patient_id") ?: ""
                // The patient-info load starts only after coverage succeeds, which is what makes
                // coverageDetailsArray available to the patient-info handler.
                patientInfoViewModel.loadPatientInfo(accessToken, patientID)
            }

            ResourceState.ERROR -> {
                showProgress(false)
                // The message must match this exact text; any other error only shows a toast and
                // keeps the screen open.
                if (resource.message.toString() == "CMS REFRESH TOKEN ERROR") {
                    PreferencesHelper.putPreference(
                        preference,
                        getToolbarTitle().plus("BBPatientID"),
                        ""
                    )
                    // This clears the patient ID, access token, expiry date and refresh token, all
                    // keyed from the toolbar title, so the next visit starts without stored
                    // credentials.
                    PreferencesHelper.putPreference(preference, getToolbarTitle(), "")
                    PreferencesHelper.putPreference(
                        preference,
                        getToolbarTitle().plus("BBExpiryDate"),
                        ""
                    )
                    PreferencesHelper.putPreference(
                        preference,
                        getToolbarTitle().plus("BBRefreshToken"),
                        ""
                    )
                    accessToken = ""
                    // The app returns to BlueButtonActivity and this screen is finished so that
                    // Back does not return to it.
                    startActivity(blueButtonIntent(this))
                    finish()
                } else {
                    Toast.makeText(this, resource.message.toString(), Toast.LENGTH_SHORT).show()
                }
            }
            ResourceState.LOADING -> {
                showProgress(true)
            }
            else -> {}
        }
    }

    /**
     * This observePatientInfo() method will be used to observe patient info
     */
    private fun observePatientInfo() {
        patientInfoViewModel.patientInfoResult.observe(this
        ) { result ->
            handlePatientInfoState(result)
        }
    }

    /**
     * This handlePatientInfoState(resource: Resource<*>) method will be used to handle the states of patient info
     * @param resource : Resource<*>
     */
    private fun handlePatientInfoState(resource: Resource<*>) {
        when (resource.status) {
            ResourceState.SUCCESS -> {
                // There is no LOADING branch in this handler, so the spinner shown during the
                // coverage load is hidden here or on ERROR.
                showProgress(false)
                binding.constraintLayoutPatientInfo.visibility = View.VISIBLE
                binding.patientInfoLayout.visibility = View.VISIBLE
                binding.coverageHeadingLayout.visibility = View.VISIBLE
                val patientResponse = resource.data as PatientInfoAttributesModel
                // This expects at least one name entry; for example, given ["A", "B"] and family
                // "C" it shows "A B C".
                val firstName =
                    patientResponse.name[0].given.joinToString(" ") // Joins given names with a space
                val lastName = patientResponse.name[0].family // Gets the family name
                binding.labelPatientName.text = "$firstName $lastName"
                binding.labelPatientId.text = "ID: ${patientResponse.id}"
                // Concatenate district, state, and postal code
                val address =
                    "${patientResponse.address[0].district}, ${patientResponse.address[0].state} ${patientResponse.address[0].postalCode}"
                binding.labelPatientBirthDateDescription.text = patientResponse.birthDate
                binding.labelPatientGenderDescription.text = patientResponse.gender
                binding.labelPatientRecordTypeDescription.text = patientResponse.resourceType
                // This expects at least one address entry; for example, district "D", state "S"
                // and postal code "P" become "D, S P".
                binding.labelPatientAddressDescription.text = address
                // This reads the coverage stored by handleCoverageState, so coverage must have
                // succeeded before this branch runs.
                binding.labelCoverageLastUpdated.text =
                    "${getString(R.string.bb_coverage_last_updated)} ${coverageDetailsArray.meta.lastUpdated}"
                // Each coverage entry becomes one row of the patient details list.
                patientAdapter = PatientInfoListAdapter(this, coverageDetailsArray.entry)
                binding.patientDetails.adapter = patientAdapter
            }

            ResourceState.ERROR -> {
                // A no-network error only shows a toast and leaves the screen open; any other
                // error shows a dialog that closes the screen when it is dismissed.
                if (resource.message.toString() == getString(R.string.no_network_available_message)) {
                    Toast.makeText(this, resource.message.toString(), Toast.LENGTH_SHORT).show()
                } else {
                    DialogHelper.showSimpleDialog(
                        this,
                        resource.message.toString(),
                        getString(R.string.ok)
                    ) { dialog: View? -> onErrorDismissed(dialog) }
                }
                showProgress(false)
            }

            else -> {}
        }
    }

    /**
     * This onErrorDismissed(view: View?) method will be used when error is dismissed
     */
    private fun onErrorDismissed(view: View?) {
        // Called from the error dialog's button; it ends this activity.
        finish()
    }

    /**
     * This showProgress(show: Boolean) method will be used to show the progress
     */
    private fun showProgress(show: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        binding.progressBarPatientInfo.visibility = if (show) View.VISIBLE else View.GONE
    }
}
