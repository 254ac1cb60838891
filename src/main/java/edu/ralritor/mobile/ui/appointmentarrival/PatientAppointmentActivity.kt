package edu.ralritor.mobile.ui.appointmentarrival

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.remote.model.patientappointment.AppointmentsCardParamModel
import edu.ralritor.mobile.databinding.ActivityPatientAppointmentBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import javax.inject.Inject

/**
 * Patient Appointments Activity used to show a list of the patients appointments
 * along & to allow for the patient to checkin for an appointment.
 */
class PatientAppointmentActivity : BaseActivity() {

    /** Data binding used for the view. */
    private lateinit var binding: ActivityPatientAppointmentBinding

    /** Appointment view model used to load the appointments. */
    private lateinit var patientAppointmentsViewModel: AppointmentsCardViewModel

    /** Patient check in view model used for checking in a patient for an appointment. */
    private lateinit var patientCheckInAppointmentViewModel: PatientCheckInViewModel

    /** View model factory used to create an instance of the appointments listing view model. */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /** The adapter used to show a listing of patient appointments. */
    @Inject
    lateinit var patientAppointmentsAdapter: PatientAppointmentsAdapter

    /**
     * Observes the state of changes to patient check in by showing/hiding progress
     * & showing a dialog once the check in succeeded.
     * @param it Wrapper for response state used to show/hide progress.
     */
    private fun onCheckInStateChanged(it: Resource<*>) {
        // SUCCESS shows a confirmation dialog whose button finishes this activity. ERROR only
        // hides the spinner and leaves the list open for another try. Other states are ignored.
        when (it.status) {

            ResourceState.SUCCESS -> {

                // hide the loading indicator
                binding.progressBar.hideProgress(this)

                // Inside this listener, it refers to the clicked view, not the Resource parameter.
                val clickListener: View.OnClickListener = View.OnClickListener { onCloseClicked(it) }
                val message: String = getString(R.string.patient_arrived_notify_success_msg)
                val title: String = getString(R.string.ok)
                DialogHelper.showSimpleDialog(this@PatientAppointmentActivity, message, title, clickListener)
            }

            ResourceState.ERROR -> {
                // hide the loading indicator
                binding.progressBar.hideProgress(this)
            }

            ResourceState.LOADING -> {
                // show the loading indicator
                binding.progressBar.showProgress(this@PatientAppointmentActivity)
            }

            else -> {}
        }
    }

    /**
     * Closes the activity.
     */
    private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    /**
     * Handles observation of listing of patient appointments by
     * hiding the loading indicator & showing the info on the view via
     * the adapter.
     * @param it Wrapper for response state used to show/hide progress.
     */
    private fun onAppointmentsStateChanged(it: Resource<*>) {

        // There is no LOADING branch because onCreate starts the spinner for the initial load
        // before the observers are attached.
        when (it.status) {

            // The cast throws if data is of another type. Null data leaves the adapter's items
            // unchanged, but the spinner is still hidden.
            ResourceState.SUCCESS -> {
                // extract the appointments out of the result
                val result = it.data as PatientAppointmentModel?

                // add all appointments into the adapter to be loaded on screen
                result?.let { patientAppointmentsAdapter.items = it.appointments }

                // hide the loading indicator
                binding.progressBar.hideProgress(this)
            }

            ResourceState.ERROR -> {
                // hide the loading indicator
                binding.progressBar.hideProgress(this)
            }

            else -> {}
        }
    }

    /**
     * Initializes the recycler view & its adapter as well as set the
     * on item click listener on the adapter to start the checkin process.
     */
    private fun setupRecyclerView() {

        // initialize the recycler view
        binding.rvPatientAppointments.layoutManager = LinearLayoutManager(this)
        // The adapter is attached before initViewModels adds observers, so the first delivered
        // result always has a list to fill.
        binding.rvPatientAppointments.adapter = patientAppointmentsAdapter

        // set the listener when a row is clicked in the list
        patientAppointmentsAdapter.listener = object : PatientAppointmentsAdapter.OnItemClickListener {

            // Needs a session with a patient id, because the !! throws before any request is sent.
            // onCheckInStateChanged hides this spinner later on SUCCESS or ERROR.
            override fun onItemClick(contactIdentifier: PatientAppointmentModel.PatientAppointmentIDsInfo) {

                // show progress while checking in the patient
                binding.progressBar.showProgress(this@PatientAppointmentActivity)

                // get the patient id
                val patientId = RushApplication.getUserSession().patientId!!
                val contactId = contactIdentifier.id
                val contactType = contactIdentifier.idType

                // start the check in process by loading the patients appointment by id/type/patientID
                patientCheckInAppointmentViewModel.loadCheckInAppointment(PatientAppointmentIdentifierModel(patientId, "EPI", contactId, contactType))
            }
        }
    }

    /**
     * Observes check in state changes via the check in view model
     */
    private fun observeCheckInState() {
        // Bound to the activity lifecycle, so results arrive only while it is started and the
        // observer is dropped on destroy.
        patientCheckInAppointmentViewModel.getCheckInLiveData().observe(this, Observer {
            onCheckInStateChanged(it)
        })
    }

    /**
     * Observes appointments state changes via the appointment view model
     */
    private fun observeAppointments() {
        // Both view models come from the same factory and activity scope, so they outlive
        // configuration changes.
        patientAppointmentsViewModel.getResultLiveData().observe(this, Observer {
            onAppointmentsStateChanged(it)
        })
    }

    /**
     * Initializes the view models being used. Sets up the view model for initializing the appointment
     * + check-in model, as well as setting up the appointment + check in observers to normalize state
     * changes to the view.
     */
    private fun initViewModels() {
        // set up the initialization of the primary view model used to load appointment listing
        patientAppointmentsViewModel = ViewModelProvider(this@PatientAppointmentActivity, viewModelFactory).get(AppointmentsCardViewModel::class.java)

        // set up the initialization of the view model used to check in the patient
        patientCheckInAppointmentViewModel = ViewModelProvider(this@PatientAppointmentActivity, viewModelFactory).get(PatientCheckInViewModel::class.java)

        // set up the appointments observer
        observeAppointments()

        // set up the check in observer
        observeCheckInState()

        // load the patient's appointments
        patientAppointmentsViewModel.loadAppointments(AppointmentsCardParamModel(RushApplication.getUserSession().patientId!!, "EPI"))
    }

    /******************************************************************************************
     *                                  Activity overrides
     ******************************************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {

        // perform dependency injection
        AndroidInjection.inject(this)

        // Injection must run before super.onCreate so the injected factory and adapter are set
        // before any framework callback can use them.
        super.onCreate(savedInstanceState)

        // create the binding
        binding = ActivityPatientAppointmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // set the toolbar title
        val title: String = getString(R.string.appointment_submenu_title)
        setToolbarTitle(title, true)

        // start the spinner
        binding.progressBar.showProgress(this@PatientAppointmentActivity)

        // set up the recycler view + adapter used to show a listing of patient appointments
        setupRecyclerView()

        // initialize the view models supported by the activity
        initViewModels()
    }
}
