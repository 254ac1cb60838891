/*
 * Shows an expandable, grouped list that compares care options, built from two sources: the
 * services list and the compare options. On every resume it checks whether the host activity
 * already holds services with a care options list. If it does, only compare options are fetched
 * and observed. If not, both are fetched and their LiveData streams are paired so that the
 * services state is handled first and compare options are read only once services succeed. The
 * host must be CareFinderLandingActivity, and injection in onAttach must come before the view
 * models are created in onViewCreated.
 */
package edu.ralritor.mobile.ui.carefinder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.toPublisher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import dagger.android.support.AndroidSupportInjection
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.CompareOptionsBinding
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import io.freshpaint.android.Freshpaint
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

class CompareCareOptionsFragment : BaseFragment() {

    private lateinit var binding: CompareOptionsBinding
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var compareCareOptionsViewModel: CompareCareOptionsViewModel
    private lateinit var careFinderServicesViewModel: ServicesViewModel
    private lateinit var compareCareOptionsListAdapter: CompareOptionsAdapter
    /**
     * Holds the combined-stream subscription so that a later refreshState can dispose it before
     * subscribing again.
     */
    private lateinit var disposable: Disposable

    companion object {
        fun create(): CompareCareOptionsFragment {
            return CompareCareOptionsFragment()
        }
    }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CompareOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after onViewCreated has set up the view models and the adapter
        // that refreshState and its observers rely on.
        refreshState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModels()
        initViews()
        // Report the screen view unless event tracking is switched off
        val application = RushApplication
        if (application.isAnalyticsEnabled) {
            val eventName = if (!application.defaultConfig.isEventTrackingDisabled) "g_appointments_care_finder_compare_options" else ""
            if (!eventName.isEmpty()) Freshpaint.with(application.appContext).track(eventName)
        }
    }

    private fun initViews() {
        // Taps on an option's call-to-action forward its id and name to the host activity, which
        // handles the navigation.
        compareCareOptionsListAdapter = CompareOptionsAdapter({ serviceId: String, serviceName: String -> onCallToActionClicked(serviceId, serviceName) })
        (activity as CareFinderLandingActivity).handleFooterViewClicks(binding.footerBinding.root)
    }

    private fun initViewModels() {
        compareCareOptionsViewModel = ViewModelProvider(this, viewModelFactory).get(CompareCareOptionsViewModel::class.java)
        careFinderServicesViewModel = ViewModelProvider(this, viewModelFactory).get(ServicesViewModel::class.java)
    }

    private fun refreshState() {
        val servicesModel: ServicesModel? = (activity as CareFinderLandingActivity).servicesModel
        // A missing model or a null care options list both take the full-load path, so services
        // are fetched again.
        if (servicesModel != null && servicesModel.careOptionsList != null) {
            // Services are already held by the activity, only the compare options are needed
            compareCareOptionsViewModel.fetchCompareCareOptions()
            observeCompareOptions()
        } else {
            careFinderServicesViewModel.loadServices()
            compareCareOptionsViewModel.fetchCompareCareOptions()
            observeCombinedState()
        }
    }

    private fun onCallToActionClicked(serviceId: String, serviceName: String) {
        (activity as CareFinderLandingActivity).handleServiceClick(serviceId, serviceName)
    }

    private fun showCompareOptions(compareOptionsModel: CompareOptionsModel?, servicesModel: ServicesModel?) {
        // Either model may be null; the mapper merges both into the groups the adapter displays.
        val groups = CareFinderMapper().combineServices(compareOptionsModel, servicesModel).compareOptionsDataList
        compareCareOptionsListAdapter.setGroups(groups)
        // The adapter is attached again on each success, so a later emission redraws the list with
        // new groups.
        binding.expandableCareOptionsList.setAdapter(compareCareOptionsListAdapter)
        binding.expandableCareOptionsList.setOnGroupExpandListener { Timber.d("CompareCareOptions Expanded") }
    }

    /**
     * Reached only when services succeeded; the compare options data must be a CompareOptionsModel
     * or null, or the cast throws.
     */
    private fun updateCompareOptions(compareOptions: Resource<*>, servicesModel: ServicesModel?) {
        when (compareOptions.status) {
            ResourceState.SUCCESS -> {
                val compareOptionsModel: CompareOptionsModel? = compareOptions.data as CompareOptionsModel?
                activity?.let { binding.progressBarCompareOptions.hideProgress(it) }
                showCompareOptions(compareOptionsModel, servicesModel)
            }
            ResourceState.ERROR, ResourceState.LOADING_FAILED -> binding.progressBarCompareOptions.hideProgress(activity)
            ResourceState.LOADING -> binding.progressBarCompareOptions.showProgress(activity)
            ResourceState.NONE -> binding.progressBarCompareOptions.hideProgress(activity)
        }
    }

    /**
     * Example: services LOADING with compare options SUCCESS keeps the spinner up and draws
     * nothing; when services later reach SUCCESS, the pair is emitted again and the stored compare
     * SUCCESS is drawn.
     */
    private fun handleServicesState(services: Resource<*>, compareOptions: Resource<*>) {
        when (services.status) {
            ResourceState.SUCCESS -> {
                val servicesModel: ServicesModel? = services.data as ServicesModel?
                binding.progressBarCompareOptions.hideProgress(activity)
                updateCompareOptions(compareOptions, servicesModel)
            }
            ResourceState.ERROR, ResourceState.LOADING_FAILED -> binding.progressBarCompareOptions.hideProgress(activity)
            ResourceState.LOADING -> binding.progressBarCompareOptions.showProgress(activity)
            ResourceState.NONE -> binding.progressBarCompareOptions.hideProgress(activity)
        }
    }

    private fun observeCombinedState() {
        // Shows the spinner at once, because the combined stream emits nothing until both sources
        // have a value.
        binding.progressBarCompareOptions.showProgress(activity)

        // Both LiveData streams are exposed as publishers tied to the fragment's lifecycle, so
        // they can be combined with RxJava.
        val servicesObservable = careFinderServicesViewModel.services.toPublisher(this)
        val compareObservable = compareCareOptionsViewModel.compareLiveData.toPublisher(this)

        // Pair the latest services and compare options states
        if (::disposable.isInitialized) disposable.dispose()
        // combineLatest waits until each stream has emitted once, then emits on every later change
        // from either, paired with the other's latest value.
        disposable = Flowable.combineLatest(servicesObservable, compareObservable) { services: Resource<*>, compareOptions: Resource<*> ->
            Pair(services, compareOptions)
        }
                .doOnError { binding.progressBarCompareOptions.hideProgress(activity) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe { result: Pair<Resource<*>, Resource<*>> -> handleServicesState(result.first, result.second) }
    }

    private fun observeCompareOptions() {
        // Earlier observers are removed first, so repeated resumes do not add duplicates that
        // would each redraw the list.
        compareCareOptionsViewModel.compareLiveData.removeObservers(viewLifecycleOwner)
        compareCareOptionsViewModel.compareLiveData.observe(viewLifecycleOwner, Observer { resource: Resource<*> ->
            when (resource.status) {
                ResourceState.SUCCESS -> {
                    val compareOptionsModel: CompareOptionsModel? = resource.data as CompareOptionsModel?
                    activity?.let { binding.progressBarCompareOptions.hideProgress(it) }
                    // Services are read from the activity when the data arrives, not when the
                    // request was made.
                    showCompareOptions(compareOptionsModel, (activity as CareFinderLandingActivity).servicesModel)
                }
                ResourceState.ERROR, ResourceState.LOADING_FAILED -> binding.progressBarCompareOptions.hideProgress(activity)
                ResourceState.LOADING -> binding.progressBarCompareOptions.showProgress(activity)
                ResourceState.NONE -> binding.progressBarCompareOptions.hideProgress(activity)
            }
        })
    }
}
