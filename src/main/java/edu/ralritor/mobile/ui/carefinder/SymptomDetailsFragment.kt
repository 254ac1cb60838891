/*
 * Lists the conditions for a symptom passed in the arguments and lets the user pick one to move on
 * to visit options. onViewCreated creates the view model and subscribes to its LiveData, then
 * reads the symptom and requests its conditions. On success, a "none of the above" entry is
 * appended and the list is shown, unless one condition is named "911", in which case an emergency
 * message replaces the list. Picking a condition adds VisitOptionsFragment with both the symptom
 * and the condition in its arguments.
 */
package edu.ralritor.mobile.ui.carefinder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.android.support.AndroidSupportInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.SymptomsDetailsBinding
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import javax.inject.Inject

class SymptomDetailsFragment : BaseFragment() {

    companion object {
        /**
         * Sets no arguments, so the caller must supply a bundle with the symptom under
         * "SYMPTOMS_DETAILS" before the view is created.
         */
        fun newInstance() = SymptomDetailsFragment()
    }

    private lateinit var binding: SymptomsDetailsBinding

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var careFinderSymptomDetailsViewModel: SymptomConditionsViewModel
    /**
     * Null until the first successful load. After that it holds the loaded conditions plus the
     * appended entry with id -1.
     */
    private var conditions: List<SymptomConditionsModel.Conditions>? = null
    lateinit var careFinderSymptomConditionsListAdapter: ConditionsAdapter
    private lateinit var selectedSymptom: SymptomsListModel.Symptoms
    private lateinit var selectedCondition: SymptomConditionsModel.Conditions

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that viewModelFactory is ready when
        // onViewCreated builds the view model.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    private fun initViewModel() {
        careFinderSymptomDetailsViewModel =
            ViewModelProvider(this, viewModelFactory).get(SymptomConditionsViewModel::class.java)
    }

    private fun onConditionSelected(conditions: SymptomConditionsModel.Conditions) {
        navigateToConditionDetails(conditions)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SymptomsDetailsBinding.inflateAndAttach(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is registered before initViews triggers the fetch. LiveData delivers only
        // once the view lifecycle is started, which is after onViewCreated returns, so the adapter
        // assigned in initViews exists before updateConditionsList uses it.
        initViewModel()
        observeViewModel()
        initViews()
    }

    fun initViews() {

        // The cast throws if the argument is missing, because getParcelable then returns null.
        selectedSymptom = arguments?.getParcelable<SymptomsListModel.Symptoms>("SYMPTOMS_DETAILS") as SymptomsListModel.Symptoms

        careFinderSymptomDetailsViewModel.fetchConditions(selectedSymptom.id)

        careFinderSymptomConditionsListAdapter = ConditionsAdapter(this::onConditionSelected)
        binding.run {
            title.text = this@SymptomDetailsFragment.selectedSymptom.name
            cancelIcon.setOnClickListener {
                activity?.onBackPressed()
            }
        }
    }

    fun navigateToConditionDetails(conditions: SymptomConditionsModel.Conditions) {
        selectedCondition = conditions
        // The host activity must be a CareFinderLandingActivity or the cast throws. The new
        // fragment goes into fragment_container_main under the tag "care_finder".
        val visitOptions = VisitOptionsFragment.newInstance()
        (activity as CareFinderLandingActivity).addFragment(
            visitOptions,
            bundleOf("SYMPTOMS_DETAILS" to selectedSymptom, "CONDITION_DETAILS" to selectedCondition),
            "care_finder",
            R.id.fragment_container_main,
            parentFragmentManager
        )
    }

    fun updateConditionsList() {
        // Nothing happens while conditions is null, so a success without data leaves the screen as
        // it was.
        conditions?.let { conditionList ->
            if (conditionList.isNotEmpty()) {
                // Whole names are compared, so only a condition named exactly "911" shows the
                // emergency message; for example, the names [Flu, 911] hide the list.
                val mappedSymptoms = conditionList.map { it.name }
                // A "911" condition replaces the list with the emergency message
                if (mappedSymptoms.contains("911")) {
                    binding.run {
                        conditionsList.visibility = View.GONE
                        emergencyMessage.visibility = View.VISIBLE
                        emergencyMessage.text = getString(R.string.whats_wrong_911_search_message)
                    }
                } else {
                    // Both visibilities are reset on each update, so a later load without "911"
                    // brings the list back after an emergency message.
                    binding.conditionsList.visibility = View.VISIBLE
                    binding.emergencyMessage.visibility = View.GONE
                    binding.conditionsList.layoutManager = LinearLayoutManager(activity)
                    careFinderSymptomConditionsListAdapter.setConditions(conditions ?: arrayListOf())
                    binding.conditionsList.adapter = careFinderSymptomConditionsListAdapter
                }
            }
        }
    }

    fun observeViewModel() {
        careFinderSymptomDetailsViewModel.liveData().observe(viewLifecycleOwner, Observer { resource ->
            when (resource.status) {
                ResourceState.SUCCESS -> {
                    val model: SymptomConditionsModel? = resource.data as SymptomConditionsModel?
                    activity?.let { hideProgress(binding.progressBar, it) }
                    // For example, loaded conditions [A, B] become [A, B, none of the above], and
                    // the new entry gets id -1. A null model leaves conditions null. The list
                    // given to the adapter therefore always ends with this entry.
                    conditions = model?.conditionsList?.toMutableList()?.apply {
                        add(
                            SymptomConditionsModel.Conditions(
                                -1,
                                getString(R.string.none_of_the_above)
                            )
                        )
                    }?.toList()
                    updateConditionsList()
                }
                // An error only hides the progress bar, and any list already shown stays on
                // screen.
                ResourceState.ERROR -> hideProgress(binding.progressBar, activity)
                ResourceState.LOADING -> showProgress(binding.progressBar, activity)
                ResourceState.NONE -> hideProgress(binding.progressBar, activity)
                else -> {}
            }
        })
    }
}
