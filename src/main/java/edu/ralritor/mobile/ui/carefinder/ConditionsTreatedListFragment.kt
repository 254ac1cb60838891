package edu.ralritor.mobile.ui.carefinder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.toPublisher
import androidx.lifecycle.ViewModelProvider
import dagger.android.support.AndroidSupportInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ConditionsTreatedBinding
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ConditionsTreatedListFragment : BaseFragment() {

	private var subscription: Disposable? = null

	companion object {
		fun newInstance(): ConditionsTreatedListFragment {
			return ConditionsTreatedListFragment()
		}
	}

	@Inject
	lateinit var viewModelFactory: ViewModelProvider.Factory

	private lateinit var binding: ConditionsTreatedBinding

	lateinit var conditionsTreatedListViewModel: ConditionsViewModel
	lateinit var careFinderServicesViewModel: ServicesViewModel

	private lateinit var expandableListAdapter: ConditionsCompareAdapter

	override fun onAttach(context: Context) {
		// Injection must come before super.onAttach so viewModelFactory is set before
		// initViewModels uses it in onViewCreated.
		AndroidSupportInjection.inject(this)
		super.onAttach(context)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = ConditionsTreatedBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onResume() {
		super.onResume()
		// Data is reloaded on every resume, not only on first creation.
		refreshData()
	}

	override fun onDestroyView() {
		subscription?.dispose()
		subscription = null
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		initViewModels()

		initViews()


	}

	private fun initViews() {
		expandableListAdapter = ConditionsCompareAdapter(::onServiceSelected)
		binding.dropdownList.setAdapter(expandableListAdapter)

		// Expanding or collapsing a group rebinds every group view through notifyDataSetChanged.
		binding.dropdownList.setOnGroupExpandListener {
			expandableListAdapter.notifyDataSetChanged()
		}

		binding.dropdownList.setOnGroupCollapseListener {
			expandableListAdapter.notifyDataSetChanged()
		}

		(activity as CareFinderLandingActivity).handleFooterViewClicks(binding.containerFooter.root)
	}

	private fun initViewModels() {
		//  get ViewModel w/ factory
		conditionsTreatedListViewModel = ViewModelProvider(this, viewModelFactory)
			.get(ConditionsViewModel::class.java)

		careFinderServicesViewModel = ViewModelProvider(this, viewModelFactory)
			.get(ServicesViewModel::class.java)
	}
	private fun refreshData() {
		val landingActivity = activity as CareFinderLandingActivity
		val servicesModel = landingActivity.servicesModel

		// A services model already cached on the activity means only conditions need loading.
		// Otherwise both are loaded and handled as a zipped pair.
		if (servicesModel != null && servicesModel.careOptionsList != null) {
			// If servicesModel is not null, proceed with loading conditions data
			conditionsTreatedListViewModel.loadConditions()
			observeConditionsTreated()
		} else {
			// If servicesModel is null, first load the services data
			careFinderServicesViewModel.loadServices()
			// Then, submit to the conditions ViewModel for processing
			conditionsTreatedListViewModel.loadConditions()
			// Subscribe to both LiveData objects to handle their data
			subscribeToData()
		}
	}

	/**
	 * Observe the conditions list data and react when it is available
	 */
	fun observeConditionsTreated() {
		conditionsTreatedListViewModel.conditions.removeObservers(viewLifecycleOwner)
		conditionsTreatedListViewModel.conditions.observe(viewLifecycleOwner) { resource ->
			when (resource.status) {
				ResourceState.SUCCESS -> {
					val results = resource.data as ConditionsTreatedListModel?
					activity?.let { hideProgress(binding.progressBarConditionsTreated, it) }
					// A null conditions list becomes empty here, so the current groups stay as
					// they are.
					updateExpandableList(
						results?.careOptionsList?.toList() ?: ArrayList(),
						(activity as CareFinderLandingActivity).servicesModel?.careOptionsList
					)
				}

				ResourceState.ERROR, ResourceState.LOADING_FAILED -> {
					hideProgress(binding.progressBarConditionsTreated, activity)
				}

				ResourceState.LOADING -> {
					showProgress(binding.progressBarConditionsTreated, activity)
				}

				ResourceState.NONE -> {
					hideProgress(binding.progressBarConditionsTreated, activity)
				}

			}
		}

	}


	/**
	 * Handle the services data and, once it is loaded, the conditions data
	 */
	private fun handleServicesResource(
		servicesResource: Resource<*>,
		conditionsResource: Resource<*>
	) {
		// Only services SUCCESS reads the conditions resource. Every other services status ignores
		// it, whatever its own state.
		when (servicesResource.status) {
			ResourceState.SUCCESS -> {
				// Once the model is stored on the activity, the next refreshData takes the
				// conditions-only branch.
				val results = servicesResource.data as ServicesModel?
				hideProgress(binding.progressBarConditionsTreated, activity)
				(activity as CareFinderLandingActivity).servicesModel = results

				bindConditionsResource(conditionsResource, results)

			}

			ResourceState.ERROR, ResourceState.LOADING_FAILED -> {
				hideProgress(binding.progressBarConditionsTreated, activity)
			}

			ResourceState.LOADING -> {
				showProgress(binding.progressBarConditionsTreated, activity)
			}

			ResourceState.NONE -> {
				hideProgress(binding.progressBarConditionsTreated, activity)
			}
		}
	}

	// --------- service data update code -------- //

	fun bindConditionsResource(
		conditionsResource: Resource<*>,
		servicesModel: ServicesModel?
	) {
		when (conditionsResource.status) {
			ResourceState.SUCCESS -> {
				val results = conditionsResource.data as ConditionsTreatedListModel?
				activity?.let { hideProgress(binding.progressBarConditionsTreated, it) }
				updateExpandableList(
					results?.careOptionsList,
					servicesModel?.careOptionsList
				)
			}

			ResourceState.ERROR, ResourceState.LOADING_FAILED -> {
				hideProgress(binding.progressBarConditionsTreated, activity)
			}

			ResourceState.LOADING -> {
				showProgress(binding.progressBarConditionsTreated, activity)
			}

			ResourceState.NONE -> {
				hideProgress(binding.progressBarConditionsTreated, activity)
			}
		}
	}

	private fun subscribeToData() {
		showProgress(binding.progressBarConditionsTreated, activity)
		val servicesLiveDataObservable =
			careFinderServicesViewModel.services.toPublisher(this)

		// Get conditionsLiveData as a Publisher
		val conditionsLiveDataObservable = conditionsTreatedListViewModel.conditions.toPublisher(this)

		// Pairs each services resource with the latest conditions resource, and the other way round
		val zipResources = { services: Resource<*>, conditions: Resource<*> ->
			Pair(services, conditions)
		}

		// Combine both live data observables
		val combinedLiveData = Flowable
			.combineLatest<Resource<*>, Resource<*>, Pair<Resource<*>, Resource<*>>>(servicesLiveDataObservable, conditionsLiveDataObservable, zipResources)
			.doOnError {
				// Each resource is paired with the latest of the other (LiveData may drop a value it
				// posts twice before delivery, so pairing by emission order could miss the loaded pair).
				hideProgress(binding.progressBarConditionsTreated, activity)
			}
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeOn(Schedulers.io())
		// observeOn(mainThread) makes the handler run on the main thread, which the binding and
		// progress updates need.
		subscription?.dispose()
		subscription = combinedLiveData.subscribe{
			handleServicesResource(it.first, it.second)
		}

	}


	/**
	 * update the local dataset that is wrapped by the expandable list adapter
	 */
	fun updateExpandableList(
		conditionsTreatedListList: List<ConditionsTreatedListModel.CareOptions>?,
		servicesList: List<ServicesModel.CareOptions>? ) {
		// The services list is required here, and a null one throws before the groups are touched.
		expandableListAdapter.setServices(servicesList!!)


		val filteredList = conditionsTreatedListList
			?.filter { it.name != "911" }  // Filter out items with name "911"
			?.let { ArrayList(it) }  // Convert to ArrayList
			?: ArrayList()  // If conditionsTreatedListList is null, use an empty ArrayList
		// Groups are replaced only when the incoming list is non-empty. A null or empty list
		// leaves the previous groups showing, but a list holding only "911" entries still sets an
		// empty group list.
		if (conditionsTreatedListList != null && conditionsTreatedListList.isNotEmpty()) {
			expandableListAdapter.setGroups(filteredList)
		}

	}

	// Opens the details of the selected service
	private fun onServiceSelected(careOptions: ServicesModel.CareOptions) {
		// The host must be CareFinderLandingActivity; any other host makes this cast throw.
		val activity = activity as CareFinderLandingActivity
		// Add the fragment
		activity.addFragment(
			ServiceDetailsFragment.newInstance(),
			bundleOf(
				"SERVICES_CARE_OPTIONS_ID" to careOptions.id,
				"SELECTED_SERVICE_NAME" to careOptions.headline,
			),
			"conditions_treated",
			R.id.fragment_container_conditions_treated,
			parentFragmentManager
		)

	}

}
