/*
 * Shows care options for the symptom and condition passed in the fragment arguments. Once the view
 * exists, it reads both arguments, gets the view model, starts observing it and then fills the
 * list. When the condition id is -1 and the host activity already holds care options, those
 * options are mapped locally. In every other case the view model loads them by condition id, and
 * the observer updates the list. The cancel icons press back once or twice, and tapping an option
 * or its call action is forwarded to CareFinderLandingActivity.
 */
package edu.ralritor.mobile.ui.carefinder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.android.support.AndroidSupportInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.VisitOptionsBinding
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.ui.carefinder.VisitOptionsDetailsModel.CareOptions
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import javax.inject.Inject

class VisitOptionsFragment : BaseFragment() {

    /**
     * Set in onCreateView; because it is lateinit, reading it before then throws.
     */
    private lateinit var binding: VisitOptionsBinding

    /**
     * Filled by AndroidSupportInjection in onAttach, before super.onAttach runs.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var careFinderVisitOptionsViewModel: CareOptionsDetailsViewModel

    /**
     * Null until options come from the host activity or the view model; updateOptionsList treats
     * null as an empty list.
     */
    private var visitOptions: MutableList<CareOptions>? = null
    private lateinit var careFinderVisitOptionsListAdapter: CareOptionsAdapter
    /**
     * Both are read from the arguments in onViewCreated and must be present there, otherwise the
     * !! throws.
     */
    private lateinit var selectedSymptom: SymptomsListModel.Symptoms
    private lateinit var selectedCondition: SymptomConditionsModel.Conditions

    companion object {
        fun newInstance(
        ) = VisitOptionsFragment()
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so viewModelFactory is set before any later
        // lifecycle step uses it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root itself.
        binding = VisitOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the "SYMPTOMS_DETAILS" or "CONDITION_DETAILS" argument is missing, the !! throws a
        // NullPointerException here.
        selectedSymptom =
            arguments?.getParcelable<SymptomsListModel.Symptoms>("SYMPTOMS_DETAILS")!!
        selectedCondition =
            arguments?.getParcelable<SymptomConditionsModel.Conditions>("CONDITION_DETAILS")!!

        // initViewModel has to run first, because both later calls use the lateinit
        // careFinderVisitOptionsViewModel.
        initViewModel()
        observeViewModel()
        initViews()
    }

    private fun initViews() {
        binding.symptomTitle.text = selectedSymptom.name
        binding.conditionTitle.text = selectedCondition.name
        // This cast throws if the fragment is hosted by any other activity.
        var activity: CareFinderLandingActivity = getActivity() as CareFinderLandingActivity
        careFinderVisitOptionsListAdapter = CareOptionsAdapter(
            ::onCareOptionSelected,
                ::onServiceCallActionSelected
        )
        // An id of -1 takes the local path: options already held by the activity are mapped
        // directly without calling the view model. For example, a list of 3 options becomes 3
        // rows.
        if (selectedCondition.id == -1) {
            // The first check catches a null list and the second catches an empty one; both cases
            // fall through to the view model.
            if (activity.servicesModel?.careOptionsList != null
                && activity.servicesModel?.careOptionsList?.size != 0) {
                visitOptions = CareOptionsMapper().mapToVisitOptions(
                    activity.servicesModel?.careOptionsList!!).toMutableList()
                updateOptionsList()
            } else {
                careFinderVisitOptionsViewModel.loadVisitOptionsDetails(selectedCondition.id)
            }
        } else {
            careFinderVisitOptionsViewModel.loadVisitOptionsDetails(selectedCondition.id)
        }
        // The symptom cancel icon presses back twice, and the condition cancel icon presses back
        // once.
        binding.symptomCancelIcon.setOnClickListener(::onDoubleBackClicked)
        binding.conditionCancelIcon.setOnClickListener(::onBackButtonClicked)
    }

    private fun initViewModel() {
        careFinderVisitOptionsViewModel =
            ViewModelProvider(this, viewModelFactory).get(
                CareOptionsDetailsViewModel::class.java)
    }

    private fun onDoubleBackClicked(view: View) {
        getActivity()?.onBackPressed()
        getActivity()?.onBackPressed()
    }

    private fun onBackButtonClicked(view: View) {
        getActivity()?.onBackPressed()
    }

    /**
     * SUCCESS hides progress and shows the data, with null data giving an empty list. LOADING
     * shows progress, while ERROR, LOADING_FAILED and NONE only hide it.
     */
    private fun handleVisitOptionsResource(resource: Resource<VisitOptionsDetailsModel?>) {
        when (resource.status) {
            ResourceState.SUCCESS -> {
                val data = resource.data
                // This branch passes a non-null activity to hideProgress, while the other branches
                // pass the nullable activity directly.
                activity?.let {
                    binding.progressBarVisitOptionsDetails.hideProgress(it)
                }
                visitOptions = data?.careOptionsList?.toMutableList()
                updateOptionsList()
            }
            ResourceState.ERROR, ResourceState.LOADING_FAILED -> {
                binding.progressBarVisitOptionsDetails.hideProgress(activity)
            }
            ResourceState.LOADING -> {
                binding.progressBarVisitOptionsDetails.showProgress(activity)
            }
            ResourceState.NONE -> {
                binding.progressBarVisitOptionsDetails.hideProgress(activity)
            }
        }
    }

    /**
     * Logs the headline at debug level, then opens the chosen option on the host activity by its
     * id and headline.
     */
    private fun onCareOptionSelected(careOptions: CareOptions) {
        timber.log.Timber.d(careOptions.headline)
        (activity as CareFinderLandingActivity).showCareOptions(
            careOptions.id,
            careOptions.headline,
        )
    }

    private fun onServiceCallActionSelected(serviceId: String, serviceName: String) {
        (activity as CareFinderLandingActivity).handleServiceClick(serviceId, serviceName)
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // binding is not touched after that.
        careFinderVisitOptionsViewModel.visitOptionsDetails.observe(viewLifecycleOwner) {
            handleVisitOptionsResource(it)
        }
    }

    private fun updateOptionsList() {
        // An id of -1 gets a fixed label. Any other id formats the option count into
        // here_are_options; for example, 4 options pass 4, and a null list passes null.
        if (selectedCondition.id == -1) {
            binding.optionsLabel.text = getString(R.string.maybe_one_of_these_care_options_is_right_for_you)
        } else {
            binding.optionsLabel.text = getString(
                R.string.here_are_options,
                visitOptions?.size
            )
        }

        // Every update builds a new layout manager and reattaches the adapter, and setItems runs
        // before the adapter is set.
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        careFinderVisitOptionsListAdapter.setItems(visitOptions ?: ArrayList())
        binding.recyclerView.adapter = careFinderVisitOptionsListAdapter
    }
}
