package edu.ralritor.mobile.ui.appointmentarrival

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.ActivityPatientAppointmentCheckInBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.MyChartNavigator
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import javax.inject.Inject

/**
 * This activity class is used to show & allow a patient to perform check in for an appointment.
 */
class PatientAppointmentCheckInActivity : BaseActivity() {

    /** Data binding instance used for binding data into the view. */
    private lateinit var binding: ActivityPatientAppointmentCheckInBinding

    /** View model used to check in a patient from within this activity. */
    private lateinit var patientCheckInAppointmentViewModel: PatientCheckInViewModel

    /** Patient info data received from an intent representing the patients appointment info. */
    private var appointmentInfo: PatientAppointmentModel.PatientAppointmentsInfo? = null

    /**
     * View model factory used to create our view model instance which then allows
     * for construction of any dependencies it may have via dagger + injection.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Observes state changes for check in special handling for error/success states, and
     * launches eCheckIn through MyChart if appropriate & possible
     */
    private fun observeCheckIn() {
        // Bound to this activity's lifecycle, so delivery pauses while stopped and ends on
        // destroy.
        patientCheckInAppointmentViewModel.getCheckInLiveData().observe(this, Observer {
            onCheckInStateChanged(it)
        })
    }

    /**
     * Observes the state of changes to patient check in by showing/hiding progress
     * & showing the outcome. Launches eCheckIn through MyChart if it is available
     * for the appointment.
     * @param it Wrapper for response state used to show/hide progress.
     */
    private fun onCheckInStateChanged(it: Resource<*>) {

        // A successful result hands off to MyChart eCheckIn when the CSN identifier allows it, and
        // otherwise shows a success dialog. An unsuccessful or null result shows the failure
        // dialog. ERROR only hides the spinner. There is no LOADING branch because performCheckIn
        // starts the spinner.
        when (it.status) {

            ResourceState.SUCCESS -> {

                // hide the loading indicator
                binding.progressBar.hideProgress(this)

                // get the result out
                val result = it.data as FeatureFlag?

                if (result?.isEnabled == true) {

                    // notify about the success of the check in
                    val message: String = getString(R.string.patient_arrived_notify_success_msg)

                    // get the contact id
                    val contactId = appointmentInfo?.contactIds?.find { it.idType == "CSN" }?.id

                    // check to determine if the user may launch MyChart/eCheckIn
                    contactId?.run {

                        // check to see if the user can check in via eCheckIn
                        if (MyChartNavigator.canEcheckIn(appId = contactId)) {
                            // launch eCheckIn through MyChart
                            MyChartNavigator.startEcheckIn(this@PatientAppointmentCheckInActivity, appId = contactId)
                            // The activity closes right after the hand-off, and no dialog is shown
                            // on this path.
                            finish()

                        } else {
                            // run returns Unit, so the elvis fallback below fires only when no CSN
                            // identifier exists. This branch covers an id that eCheckIn cannot
                            // handle.
                            showMessageDialog(message)
                        }

                    } ?: showMessageDialog(message)


                } else {
                    // Reached when data is null or isSuccessful() is false.
                    val errorMessage: String = getString(R.string.patient_arrived_notify_failure_msg)
                    showMessageDialog(errorMessage)
                }
            }

            // The screen stays open, so Confirm can be pressed again.
            ResourceState.ERROR -> {
                // hide the loading indicator
                binding.progressBar.hideProgress(this)
            }

            else -> { }
        }
    }

    /**
     * Initializes the view models being used. Sets up the view model for checking in a given patient.
     */
    private fun initViewModel() {
        // set up the initialization of the view model used to check in the patient
        patientCheckInAppointmentViewModel = ViewModelProvider(this, viewModelFactory).get(PatientCheckInViewModel::class.java)

        // set up the check in observer
        observeCheckIn()
    }

    /**
     * Handles confirmation of performing the check in for a given patient.
     */
    private fun onConfirmClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        performCheckIn()
    }

    /**
     * Handles closing of this activity.
     */
    private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    /**
     * Handles closing of this activity on OK clicked from the confirmation dialog
     * shown
     */
    private fun onDialogOkClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    /**
     * Performs check-in via view model.
     */
    private fun performCheckIn() {
        // start the progress while checking the patient in
        binding.progressBar.showProgress(this)

        // check in the patient
        val patientId = RushApplication.getUserSession().patientId!!
        // Always uses the first identifier, whatever its type. Throws if the session has no
        // patient id, if appointmentInfo or identifiers is null, or if the list is empty.
        val addressId = appointmentInfo?.contactIds?.get(0)?.id!!
        val addressType = appointmentInfo?.contactIds?.get(0)?.idType!!
        patientCheckInAppointmentViewModel.loadCheckInAppointment(
            PatientAppointmentIdentifierModel(patientId, "EPI", addressId, addressType)
        )
    }

    /**
     * Shows information about the provider of the appointment being checked in
     * for the given patient.
     */
    private fun showProviderInfo() {

        // appointmentInfo is the patient_appointment_info extra, and without it nothing is shown.
        // first() throws if providerDepartments is empty.
        appointmentInfo?.run {

            // set the name of the doctor of the first provider
            providerDepartments.first().provider?.apply {
                binding.tvDoctorName.text = name
            }

            // get the address of the department of the first provider
            val address = providerDepartments.first().department?.departmentAddress?.streetAddress

            // get the visit reason
            val visitReason = appointmentInfo?.visitType?.name?.trim()

            // update the text on the check-in box
            val displayText = getString(R.string.appointment_arrival_msg, address, visitReason)
            // The format arguments may be null when the department, address or visit reason is
            // missing.
            binding.tvAppointmentCheckInMsg.text = displayText
        }
    }

    /**
     * Sets the click listeners for the various buttons supported.
     */
    private fun setClickListeners() {
        // Confirm sends the check-in request, while cancel closes without sending one.
        binding.btnPatientArrived.setOnClickListener { onConfirmClicked(it) }
        binding.btnPatientAppointmentCancel.setOnClickListener { onCloseClicked(it) }
    }

    private fun showMessageDialog(message: String) {
        // Every dialog this screen shows closes the activity when its button is pressed.
        val clickListener = View.OnClickListener { view -> onDialogOkClicked(view) }
        val title: String = getString(R.string.ok)
        DialogHelper.showSimpleDialog(this, message, title, clickListener)
    }

    /******************************************************************************************
     *                                  Activity overrides
     ******************************************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {

        // perform dependency injection
        AndroidInjection.inject(this)

        // Injection precedes super.onCreate so viewModelFactory is set before framework callbacks
        // run.
        super.onCreate(savedInstanceState)

        // create the binding
        binding = ActivityPatientAppointmentCheckInBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // set the title
        val title = getString(R.string.appointment_check_in)
        setToolbarTitle(title, true)

        // get the extra
        appointmentInfo = intent?.getParcelableExtra<PatientAppointmentModel.PatientAppointmentsInfo>("patient_appointment_info")


        // show the provider info
        showProviderInfo()

        // set various click listeners
        setClickListeners()

        // init the view model(s)
        initViewModel()
    }
}
