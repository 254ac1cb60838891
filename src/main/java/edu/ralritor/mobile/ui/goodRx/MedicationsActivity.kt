/*
 * Lists the medications for the patient id held in the app's default configuration. onCreate gets
 * MedicationsViewModel from the injected factory, observes it, requests the medications and
 * attaches the injected adapter. Each posted Resource reaches onMedicationsState, which shows
 * progress, fills the adapter or shows a dialog. A tapped row opens the price screen for that
 * medication's ndc.
 */
package edu.ralritor.mobile.ui.goodRx

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.ActivityMedicationsBinding
import edu.ralritor.mobile.domain.model.goodRx.Medications
import edu.ralritor.mobile.domain.model.goodRx.PatientEPIIdInfo
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import javax.inject.Inject

class MedicationsActivity : BaseActivity(), MedicationAdapter.OnItemClickListener {
    private lateinit var binding: ActivityMedicationsBinding

    @Inject
    lateinit var medicationViewModelFactory: ViewModelProvider.Factory
    private lateinit var medicationsViewModel: MedicationsViewModel
    @Inject
    lateinit var medicationAdapter: MedicationAdapter

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must run first, because both the view-model factory and the adapter used below
        // are injected fields.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = ActivityMedicationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.good_rx_your_medications), true)

        medicationsViewModel = getViewModel(medicationViewModelFactory)
        observeMedications()

        // patientId is asserted non-null, so onCreate throws when the configuration has none.
        medicationsViewModel.loadMedications(
            PatientEPIIdInfo(RushApplication.defaultConfig.patientId!!, "EPI")
        )

        // Set up medication list
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // The rows for the fetched list appear only after onMedicationsState replaces the
        // adapter's list.
        binding.recyclerView.adapter = medicationAdapter

        setupHandler()
        teardownHandler()
    }

    private fun getViewModel(factory: ViewModelProvider.Factory): MedicationsViewModel {
        return ViewModelProvider(this, factory).get(MedicationsViewModel::class.java)
    }

    private fun observeMedications() {
        // This activity is the lifecycle owner, so updates stop when it is destroyed.
        medicationsViewModel.getLiveData().observe(this, Observer { onMedicationsState(it) })
    }

    /** Tell the user their medications were successfully found or failed to find. */
    private fun onMedicationsState(medications: Resource<Medications>) {
        when (medications.status) {
            ResourceState.LOADING -> showProgress(binding.progressBar, this)
            ResourceState.SUCCESS -> {
                hideProgress(binding.progressBar, this)
                // A missing payload or a missing list becomes an empty list, which leads to the
                // not-available dialog below.
                medicationAdapter.medications =
                    medications.data?.medication ?: ArrayList<Medications.Medication>()
                if (medicationAdapter.medications.isEmpty()) {
                    DialogHelper.showSimpleDialog(
                        this, getString(R.string.medication_not_available), getString(R.string.ok), null
                    )
                } else {
                    // This call is needed because assigning medications does not refresh the
                    // RecyclerView by itself.
                    medicationAdapter.notifyDataSetChanged()
                }
            }
            ResourceState.ERROR -> {
                hideProgress(binding.progressBar, this)
                // The Resource's message text itself becomes the dialog body, with a single OK
                // button.
                val errorCode: String = medications.message.toString()
                DialogHelper.showSimpleDialog(this, errorCode, this.getString(R.string.ok), null)
            }
            else -> return
        }
    }

    /** Opens the price comparison for the tapped medication. */
    override fun onItemClick(view: View, position: Int) {
        // The position indexes the list currently held by the adapter; a row without a position
        // (-1) does nothing. Its ndc keys the price lookup.
        val medication = medicationAdapter.medications.getOrNull(position) ?: return
        startActivity(createMedicationsPricesIntent(medication.ndc))
    }
}
