/*
 * Shows the details of one care-finder service. The care-option ID and selected service name come
 * from the fragment's arguments, ServiceDetailsViewModel fetches the details, and each Resource
 * state it posts toggles a progress bar. On success only the first care option is bound: headline,
 * cost and wait time, office hours, an expandable secondary description and a collapsible list of
 * treated conditions. Tapping the cost and wait-time container hands the ID and name back to the
 * hosting CareFinderLandingActivity.
 */
package edu.ralritor.mobile.ui.carefinder

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.android.support.AndroidSupportInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ServicesDetailsBinding
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.util.ExpandableTextView
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import javax.inject.Inject
import timber.log.Timber

class ServiceDetailsFragment : BaseFragment() {
    private lateinit var binding: ServicesDetailsBinding
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var careFinderServiceDetailsViewModel: ServiceDetailsViewModel
    private lateinit var careOptionsDetailsID: String
    private lateinit var careOptionsSelectedServiceName: String
    /**
     * Conditions of the bound care option, kept so the see-more toggle can expand the adapter to
     * their full count.
     */
    private var treatedConditions: List<String>? = null
    private var careOptionsList: List<ServicesModel.CareOptions>? = null
    /**
     * Recreated on every showConditionsTreated call, so the toggle always acts on the adapter
     * currently attached to the list.
     */
    private lateinit var servicesConditionsTreatedAdapter: ConditionsTreatedAdapter

    companion object {
        fun newInstance(): ServiceDetailsFragment {
            return ServiceDetailsFragment()
        }
    }

    override fun onAttach(context: Context) {
        // Fills viewModelFactory, which initViewModel needs later in onViewCreated.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ServicesDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both arguments must be present: a missing one makes the cast of null to String throw.
        careOptionsDetailsID = arguments?.getString("SERVICES_CARE_OPTIONS_ID") as String
        careOptionsSelectedServiceName = arguments?.getString("SELECTED_SERVICE_NAME") as String
        
        // initViewModel must run first because observeViewModel and the fetch both use the
        // lateinit view model.
        initViewModel()
        observeViewModel()
        careFinderServiceDetailsViewModel.fetchServiceDetails(careOptionsDetailsID)
    }

    private fun initViewModel() {
        // Scoped to this fragment rather than the activity, so it is not shared with other
        // fragments of the host.
        careFinderServiceDetailsViewModel = ViewModelProvider(this, viewModelFactory)[ServiceDetailsViewModel::class.java]
    }

    fun observeViewModel() {
        // Bound to viewLifecycleOwner so updates stop once the fragment's view is destroyed.
        careFinderServiceDetailsViewModel.servicesLiveData.observe(viewLifecycleOwner, Observer {
            handleResourceState(it)
        })
    }

    private fun handleResourceState(resource: Resource<ServicesModel>) {
        when (resource.status) {
            ResourceState.LOADING -> {
                binding.progressBarServicesDetails.showProgress(activity)
            }
            ResourceState.NONE -> {
                binding.progressBarServicesDetails.hideProgress(activity)
            }
            ResourceState.SUCCESS -> {
                val servicesModel = resource.data
                // Unlike the other branches, the progress bar is hidden here only while the
                // fragment is attached to an activity.
                activity?.let { binding.progressBarServicesDetails.hideProgress(it) }
                // A null model or list becomes an empty list, so bindCareOptions is not called.
                // Otherwise only the first care option is displayed, e.g. a list of three shows
                // just element zero.
                careOptionsList = servicesModel?.careOptionsList?.toMutableList() ?: mutableListOf()
                careOptionsList!!.firstOrNull()?.let { bindCareOptions(it) }
            }
            ResourceState.ERROR, ResourceState.LOADING_FAILED -> {
                binding.progressBarServicesDetails.hideProgress(activity)
            }
        }
    }

    fun bindCareOptions(careOptionsDetails: ServicesModel.CareOptions) {
        // The scroll view is made visible only here, once data is bound.
        binding.scrollView.visibility = View.VISIBLE
        binding.headline.text = careOptionsDetails.headline
        binding.costWaitTime.costText.text = careOptionsDetails.costText
        val length = careOptionsDetails.waitTimeText.length
        // Long wait texts get a smaller font: "15" (2 chars) shows at 36sp, while "2 hours" (7
        // chars) drops to 16sp.
        if (length > 4) {
            binding.costWaitTime.waitTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
        } else {
            binding.costWaitTime.waitTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36.0f)
        }
        binding.costWaitTime.waitTimeText.text = careOptionsDetails.waitTimeText
        binding.costWaitTime.callToActionText.text = careOptionsDetails.callToActionText
        // The chevron is hidden on this screen, though setupDescriptionExpansion still makes the
        // container clickable.
        binding.costWaitTime.chevron.visibility = View.GONE

        binding.detailsDescription.text = careOptionsDetails.description
        // Falls back to the current status text when no office-hours title is given.
        if (careOptionsDetails.officeHours.officeHoursTitle.isNotEmpty()) {
            binding.officeHoursLabel.text = careOptionsDetails.officeHours.officeHoursTitle
        } else {
            binding.officeHoursLabel.text = careOptionsDetails.officeHours.currentStatusText
        }

        // Multi-line weekday text goes through formatHtmlLines before formatLabel; if
        // formatHtmlLines returns null, the label's text is set to null.
        if (careOptionsDetails.officeHours.weekdayText.contains("\n")) {
            binding.officeHoursValue.text = ViewUtils.formatHtmlLines(careOptionsDetails.officeHours.weekdayText)?.let { ViewUtils.formatLabel(it) }
        } else {
            binding.officeHoursValue.text = ViewUtils.formatLabel(careOptionsDetails.officeHours.weekdayText)
        }

        if (careOptionsDetails.secondaryText.isNotEmpty()) {
            binding.secondaryDescription.text = ViewUtils.formatLabel(careOptionsDetails.secondaryText)
            binding.seeMoreButton.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the description's space in the layout, while the see-more button is
            // removed entirely with GONE.
            binding.secondaryDescription.visibility = View.INVISIBLE
            binding.seeMoreButton.visibility = View.GONE
        }

        binding.conditionsTreatedLabel.text = getString(R.string.conditions_treated)
        
        // Listeners and the treated-conditions list are set up on each bind, after the texts above
        // are in place.
        setupDescriptionExpansion()
        showConditionsTreated(careOptionsDetails)
    }

    fun setupDescriptionExpansion() {
        binding.secondaryDescription.setInterpolator(OvershootInterpolator())
        binding.secondaryDescription.expandInterpolator = OvershootInterpolator()
        binding.secondaryDescription.collapseInterpolator = OvershootInterpolator()
        Timber.d("servicesdesclines %s", binding.secondaryDescription.measuredHeight)

        // Opens the service flow in the host activity with this fragment's ID and service name.
        binding.costWaitTime.container.setOnClickListener {
            onDetailsClick(it)
        }

        binding.seeMoreButton.setOnClickListener {
            onToggleExpandClick(it)
        }

        // Keeps the see-more arrow in step with the description, up when expanded and down when
        // collapsed; collapsing also makes the description focusable again.
        binding.secondaryDescription.addOnExpandListener(object : ExpandableTextView.OnExpandListener {
            override fun onExpand(view: ExpandableTextView) {
                Timber.d("ExpandableTextView expanded")
                binding.seeMoreButton.text = getString(R.string.icon_up_arrow)
            }

            override fun onCollapse(view: ExpandableTextView) {
                Timber.d("ExpandableTextView collapsed")
                binding.secondaryDescription.isFocusable = true
                binding.seeMoreButton.text = getString(R.string.icon_down_arrow)
            }
        })
    }

    fun showConditionsTreated(careOptionsDetails: ServicesModel.CareOptions) {
        treatedConditions = careOptionsDetails.conditionsTreated
        // A fresh adapter on each call drops any expanded state left from an earlier bind.
        servicesConditionsTreatedAdapter = ConditionsTreatedAdapter()
        // The see-more toggle appears only above seven conditions: eight shows it, while seven or
        // fewer, or a null list, hide it.
        if ((treatedConditions?.size ?: 0) > 7) {
            binding.conditionsTreatedSeeMore.visibility = View.VISIBLE
        } else {
            binding.conditionsTreatedSeeMore.visibility = View.GONE
        }

        binding.conditionsTreatedList.layoutManager = LinearLayoutManager(activity)
        binding.conditionsTreatedList.adapter = servicesConditionsTreatedAdapter
        // A null conditions list is shown as an empty list.
        servicesConditionsTreatedAdapter.setItems(treatedConditions ?: ArrayList())

        binding.conditionsTreatedSeeMore.setOnClickListener { onToggleServicesClick(it) }
    }

    /**
     * Requires the host to be CareFinderLandingActivity; any other host makes the cast throw.
     */
    private fun onDetailsClick(view: View) {
        (activity as CareFinderLandingActivity).handleServiceClick(careOptionsDetailsID, careOptionsSelectedServiceName)
    }

    private fun onToggleExpandClick(view: View) {
        // Decides on the view's own isExpanded state, so repeated taps alternate between expand
        // and collapse.
        if (binding.secondaryDescription.isExpanded) {
            binding.secondaryDescription.collapse()
        } else {
            binding.secondaryDescription.expand()
        }
    }

    private fun onToggleServicesClick(view: View) {
        // Collapsed, the list shows four conditions; expanded, all of them.
        if (servicesConditionsTreatedAdapter.getMaxItems() == 4) {
            binding.conditionsTreatedSeeMore.text = getString(R.string.icon_up_arrow)
            treatedConditions?.let { servicesConditionsTreatedAdapter.setMaxItems(it.size) }
        } else {
            binding.conditionsTreatedSeeMore.text = getString(R.string.icon_down_arrow)
            servicesConditionsTreatedAdapter.setMaxItems(4)
        }
    }
}
