/*
 * Lists the care options in a RecyclerView and opens a details screen for the option that is
 * tapped. The options come from the servicesModel cached on the host CareFinderLandingActivity
 * when it is present. Otherwise ServicesViewModel loads them, and the observed Resource drives the
 * progress bar, fills that cache and shows the list. Lifecycle order matters: injection in
 * onAttach supplies the factory, onViewCreated builds the ViewModel and adapter, and only then
 * does each onResume load. The host must be a CareFinderLandingActivity, because several methods
 * cast activity to it.
 */
package edu.ralritor.mobile.ui.carefinder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.android.support.AndroidSupportInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ServicesListBinding
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.util.Actions
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import javax.inject.Inject

class CareFinderServicesFragment : BaseFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var careFinderServicesViewModel: ServicesViewModel

    private lateinit var binding: ServicesListBinding
    private lateinit var servicesListAdapter: ServicesListAdapter


    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that viewModelFactory is already set when
        // initViewModel reads it in onViewCreated.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = ServicesListBinding.inflate(inflater, parent, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so once the activity cache holds a model, later resumes show
        // it without starting a new load.
        loadServices()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initViews()
    }

    private fun initViews() {
        // The adapter must exist before onResume, because both branches of loadServices end in
        // showServices, which uses it.
        servicesListAdapter = ServicesListAdapter(::onCareOptionSelected)
        (activity as CareFinderLandingActivity).let { activity ->
            activity.handleFooterViewClicks(
                binding.footer.root,
            )
        }
    }

    private fun initViewModel() {
        careFinderServicesViewModel = ViewModelProvider(this, viewModelFactory).get(ServicesViewModel::class.java)
    }

    private fun onCareOptionSelected(careOptions: ServicesModel.CareOptions) = openCareOption(careOptions)

    fun handleSelectedOption(option: ServicesModel.CareOptions) {
        when (option.id) {

            Actions.E_VISIT.value.toString(),
            Actions.CLINIC_VISIT.value.toString(),
            Actions.WALK_IN_CARE.value.toString(),
            Actions.SCHEDULE_VIDEO_VISIT.value.toString(),
            Actions.ON_DEMAND_VIDEO_VISIT.value.toString(),
            -> {
            }
            else -> {
                // The normalized name is currently not used.
                option.headline.replace("-", "_").replace(" ", "_")
            }
        }
    }

    /**
     * The let block returns Unit, which is never null, so the run branch executes only when the
     * activity has no model or its careOptionsList is null.
     */
    private fun loadServices() {
        (activity as CareFinderLandingActivity).servicesModel?.careOptionsList?.let {
            showServices(it)
        } ?: run {
            careFinderServicesViewModel.loadServices()
            observeServices()
        }
    }

    /**
     * Pushes ServiceDetailsFragment into fragment_container_services_main through
     * parentFragmentManager under the tag "services", and passes the option's id and headline as
     * bundle arguments.
     */
    fun openCareOption(careOptions: ServicesModel.CareOptions) {
        handleSelectedOption(careOptions)
        (activity as CareFinderLandingActivity).addFragment(
            ServiceDetailsFragment.newInstance(),
            bundleOf(
                Pair("SERVICES_CARE_OPTIONS_ID", careOptions.id),
                Pair("SELECTED_SERVICE_NAME", careOptions.headline)
            ),
            "services",
            R.id.fragment_container_services_main,
            parentFragmentManager
        )
    }

    private fun observeServices() {
        // The observer is bound to viewLifecycleOwner, so updates stop once this fragment's view
        // is destroyed.
        careFinderServicesViewModel.services.observe(viewLifecycleOwner, ::handleServicesResource)
    }

    fun showServices(careOptionsList: List<ServicesModel.CareOptions>) {
        // The layout manager and adapter are set on every call, so the cached path and the loaded
        // path render the list the same way.
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        servicesListAdapter.setItems(careOptionsList)
        binding.recyclerView.adapter = servicesListAdapter
    }

    private fun handleServicesResource(resource: Resource<ServicesModel>) {
        when (resource.status) {
            ResourceState.SUCCESS -> {
                val servicesModel = resource.data
                activity?.let { binding.progressBar.hideProgress(it) }
                (activity as CareFinderLandingActivity).servicesModel = servicesModel
                // If the data or its careOptionsList is null, an empty list is shown.
                showServices(servicesModel?.careOptionsList ?: mutableListOf())
            }
            // ERROR and NONE only hide the progress bar; no message is shown here.
            ResourceState.ERROR -> binding.progressBar.hideProgress(activity)
            ResourceState.LOADING -> binding.progressBar.showProgress(activity)
            ResourceState.NONE -> binding.progressBar.hideProgress(activity)
            else -> {}
        }
    }


    companion object {
        fun newInstance() = CareFinderServicesFragment()
    }
}
