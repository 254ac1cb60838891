/*
 * Shows one EOB entry as an expandable list and looks up the care team's provider so the list can
 * show doctor data. onCreate reads the entry from the intent and builds the adapter with six group
 * headings. It then gets the ViewModel, subscribes to its LiveData, and starts a search by the
 * first provider identifier. handleModelState receives each result, toggles the progress bar, and
 * hands the first doctor found to the adapter.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.EobDetailsBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.searchdoctor.DoctorSearchModel
import edu.ralritor.mobile.ui.searchdoctor.DoctorSearchParamModel
import edu.ralritor.mobile.ui.searchdoctor.DoctorSearchViewModel
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import javax.inject.Inject

/**
 * Activity class of eob details screen.
 */
class EOBDetailsActivity : BaseInjectionActivity() {
    lateinit var binding: EobDetailsBinding
    lateinit var eobDetailsAdapter: EOBDetailsListAdapter
    /**
     * Holds the entry that onCreate reads from the intent, and the adapter shares the same object.
     */
    lateinit var eobDetails: EOBAttributesEntry
    @Inject
    lateinit var eOBModelFactory: ViewModelProvider.Factory
    lateinit var npiSearchViewModel: DoctorSearchViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injects before super.onCreate so eOBModelFactory is set before the ViewModel is created
        // below.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = EobDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.bb_eob_details_title), true)

        val bundle = intent.getBundleExtra("eob_details_bundle")
        // The cast throws if the bundle or the entry is absent, so callers must put an entry under
        // eob_details inside eob_details_bundle.
        eobDetails = bundle?.getParcelable<EOBAttributesEntry>("eob_details") as EOBAttributesEntry
        // Holds the headings in display order, and index 0, the detail group, is the one that
        // handleModelState expands.
        val groupItems = arrayListOf(getString(R.string.bb_eob_details_group_item_detail),
                getString(R.string.bb_eob_details_group_item_care_team),
                getString(R.string.bb_eob_details_group_item_care_type),
                getString(R.string.bb_eob_details_group_item_claim_number),
                getString(R.string.bb_eob_details_group_item_diagnosis),
                getString(R.string.bb_eob_details_group_item_payment_details))
        eobDetailsAdapter = EOBDetailsListAdapter(this, groupItems)
        eobDetailsAdapter.eobDetails = eobDetails
        binding.eobDetailsList.setAdapter(eobDetailsAdapter)

        // inititalize the View Model
        npiSearchViewModel = ViewModelProvider(this, eOBModelFactory).get(DoctorSearchViewModel::class.java)
        // Subscribes before the search starts, so the states the search posts reach
        // handleModelState.
        observeSearchResults()
        val list = ArrayList<String>()
        // Uses only the first care team member's provider identifier, and if any link in that
        // chain is null the list stays empty but the search still runs.
        eobDetails.resource?.careTeam?.firstOrNull()?.provider?.identifier?.value?.let { list.add(it) }
        // Only the identifier list carries a value, while the other fields are null and the int is
        // 0.
        val model = DoctorSearchParamModel(null, null, null, null, null, 0, list)
        npiSearchViewModel.searchDoctorOnly(model)
    }

    /**
     * observer for the results of the search
     */
    fun observeSearchResults() {
        val observer = Observer<Resource<DoctorSearchModel>> {
            // Skips null emissions.
            it?.let { it1 -> handleModelState(it1) }
        }
        npiSearchViewModel.getDoctorLiveData().observe(this, observer)
    }

    /*Observing live data result*/
    private fun handleModelState(resource: Resource<DoctorSearchModel>) {
        when (resource.status) {
            ResourceState.LOADING -> {
                showLoading(true)
            }
            ResourceState.SUCCESS -> {
                showLoading(false)
                val doctorSearchModel = resource.data
                doctorSearchModel?.let {
                    if (it.doctors != null) {
                        // Expands the first group whenever a doctors list arrives, even an empty
                        // one, but the adapter gets a doctor only when the list has entries.
                        binding.eobDetailsList.expandGroup(0)
                        if (it.doctors!!.isNotEmpty()) {
                            eobDetailsAdapter.doctor = it.doctors!![0]
                            eobDetailsAdapter.notifyDataSetChanged()}}
                }
            }
            ResourceState.ERROR -> {
                //Error Ui
                if (resource.message.toString().equals(getString(R.string.no_network_available_message))){
                    showLoading(false)
                    Toast.makeText(this,resource.message.toString(), Toast.LENGTH_SHORT).show()
                }else{
                    showLoading(false)
                    Toast.makeText(this,resource.message.toString(), Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    private fun showLoading(show: Boolean) {
       // Uses GONE rather than INVISIBLE, so a hidden bar takes no layout space.
       binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }
}
