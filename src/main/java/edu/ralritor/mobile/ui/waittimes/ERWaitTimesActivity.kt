/*
 * Lists departments with their wait times and opens the map for a tapped row. onCreate injects
 * dependencies, builds the list adapter, gets ERWaitTimesViewModel from the injected factory,
 * subscribes to its LiveData and then starts the load. The observer shows the progress bar while
 * loading, fills the adapter on success, and shows a dialog on error.
 */
package edu.ralritor.mobile.ui.waittimes

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ErWaitTimesBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import javax.inject.Inject

class ERWaitTimesActivity : BaseInjectionActivity() {
    lateinit var binding: ErWaitTimesBinding
    lateinit var listAdapter: ERDepartmentAdapter
    @Inject lateinit var mileageModelFactory: ViewModelProvider.Factory
    lateinit var eRWaitTimesAttributesViewModel: ERWaitTimesViewModel

    override fun onCreate(savedInstanceState : Bundle?) {
        // Injection runs before super.onCreate so that the @Inject factory is set before the view
        // model is created.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ErWaitTimesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.er_wait_times_activity_title), true)

        // The adapter must exist before the observer is registered, because the SUCCESS branch
        // writes into listAdapter.
        setupList()

        eRWaitTimesAttributesViewModel = ViewModelProvider(this, mileageModelFactory).get(ERWaitTimesViewModel::class.java)
        observeViewModel()

        eRWaitTimesAttributesViewModel.loadAttributes()
        setupHandler()
    }

    fun setupList() {
        listAdapter = ERDepartmentAdapter(this)
        binding.departmentsList.adapter = listAdapter
        binding.departmentsList.setOnItemClickListener { _, _, position, _ ->
            val department = listAdapter.items[position] as DirectionsERWaitTimesDepartment
            startActivity(createCommonMapIntent(department.position))
        }
    }

    private fun observeViewModel() {
        eRWaitTimesAttributesViewModel.getAttributesLiveData().observe(this, Observer { resource: Resource<Any> ->
            when (resource.status) {
                ResourceState.SUCCESS -> {
                    showLoading(false)
                    // This assumes SUCCESS always carries an ERWaitTimesAttributesModel; null data
                    // throws at !!, and another type throws ClassCastException.
                    val drivingAttributesModel = resource.data!! as ERWaitTimesAttributesModel
                    binding.location.visibility = View.VISIBLE
                    listAdapter.items = drivingAttributesModel.eRWaitTimesDepartments
                    listAdapter.notifyDataSetChanged()
                }
                ResourceState.ERROR -> {
                    // Only a message that matches the no-network text exactly is shown as it is;
                    // any other error shows the generic wait-time message.
                    if (resource.message.toString() == getString(R.string.no_network_available_message)) {
                        DialogHelper.showSimpleDialog(this, resource.message.toString(), getString(R.string.ok), null)
                    } else {
                        DialogHelper.showSimpleDialog(this, getString(R.string.e_r_wait_time_error_msg), getString(R.string.ok), null)
                    }
                    showLoading(false)
                }
                ResourceState.LOADING -> {
                    showLoading(true)
                }
                else -> {
                }
            }
        })
    }

    private fun showLoading(show: Boolean) {
        if (show) {
            binding.progressBar.visibility = View.VISIBLE
        } else {
            binding.progressBar.visibility = View.GONE
        }
    }
}
