/*
 * Shows a list of DoctorModel passed in the arguments and hands row actions to the hosting
 * SearchDocResultActivity, which it casts to. onCreate reads the list and builds a
 * DoctorScheduleViewModel. onViewCreated then wraps that view model in a DoctorScheduleManager and
 * registers this fragment as its listener. loadAppointments observes schedule states and passes
 * the doctors to the manager, which answers through onAvailableDoctorsReady. The new doctors are
 * written into the same ArrayList the adapter holds, so a notify is enough to redraw them.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.android.support.AndroidSupportInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.util.DoctorScheduleManager
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import javax.inject.Inject
import timber.log.Timber

class SearchDocResultFragment : BaseFragment(),
    DoctorResultsAdapter.DoctorClickListener,
    SearchDocCallback,
    DoctorScheduleManager.DoctorScheduleListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var doctorScheduleViewModel: DoctorScheduleViewModel
    lateinit var appointmentUtils: DoctorScheduleManager

    companion object Factory {
        /**
         * The cast means callers must pass an ArrayList, or the cast fails.
         */
        fun newInstance(doctorsAll: List<DoctorModel>): SearchDocResultFragment {
            val fragment = SearchDocResultFragment()
            val args = Bundle()
            args.putParcelableArrayList("doc_on_demand", doctorsAll as ArrayList<DoctorModel>)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The adapter gets the same list instance as docOnDemandDoctors, so in-place edits reach it.
     */
    private var doctorAdapter: DoctorResultsAdapter? = null
    private var docOnDemandDoctors: ArrayList<DoctorModel>? = null

    private var progressBar: ProgressBar? = null

    /**
     * Asks the activity to apply favorite state to the shown doctors, but only when the list is
     * not empty. This runs on every resume and after new doctors arrive.
     */
    override fun onSearchComplete() {
        if (activity != null) {

            val activity = activity as SearchDocResultActivity?
            if (docOnDemandDoctors!!.size > 0) {
                activity!!.filterFavoriteDoctors(docOnDemandDoctors!!, doctorAdapter!!)
            }
        }
    }

    /**
     * Starts a video visit from the activity's selected schedule, if there is one, and finishes
     * the activity in both cases.
     */
    override fun onNoSlotsAcknowledged() {
        val selectedSchedule = (activity as SearchDocResultActivity).selectedSchedule
        selectedSchedule?.let { DoctorScheduleManager.startVideoVisit(activity, it, false, true) }
        activity?.finish()
    }


    override fun onDoctorClicked(doctor: DoctorModel) {
        (activity as SearchDocResultActivity).checkAvailability(doctor)
    }

    override fun onCallDoctor(doctor: DoctorModel) {
        (activity as SearchDocResultActivity).loadDoctorSchedule(doctor);
    }

    /**
     * Toggles the doctor's favorite state through the activity, using this fragment's adapter.
     */
    override fun onShowMore(doctor: DoctorModel) {
        val activity = activity as SearchDocResultActivity?
        activity!!.toggleFavoriteDoctor(doctor, searchResultAdapter = doctorAdapter!!)
    }

    override fun onAddDoctor(doctor: DoctorModel) {
        (activity as SearchDocResultActivity).requestVisitSchedule(doctor)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModelFactory is set before onCreate needs
        // it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        docOnDemandDoctors = arguments?.getParcelableArrayList("doc_on_demand")
        doctorScheduleViewModel = ViewModelProvider(this, viewModelFactory).get(DoctorScheduleViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view =
            inflater.inflate(R.layout.fragment_doc_search_result, container, false)
        // An empty list shows the error text and hides the list, and the adapter then stays null.
        if (docOnDemandDoctors?.size!! > 0) {
            setupRecyclerView(view)
        } else {
            //show error textview here
            val errorTextView: TextView =
                view.findViewById(R.id.textView_doc_search_result_error)!!;
            val recyclerView: RecyclerView =
                view.findViewById(R.id.tab_recyclerView_search_doc_result)!!

            errorTextView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume doc onDemand fragment")
        onSearchComplete()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppointmentUtils()
    }

    private fun initAppointmentUtils() {
        // Depends on doctorScheduleViewModel, which onCreate creates.
        appointmentUtils = DoctorScheduleManager(doctorScheduleViewModel)
        appointmentUtils.listener = this
    }

    /**
     * Clearing and then adding keeps the list instance the adapter holds. A null or empty result
     * keeps the old doctors and shows the no-doctors dialog instead.
     */
    override fun onAvailableDoctorsReady(doctorsListWithSlots: List<DoctorModel>?) {
            progressBar?.let { hideProgress(it, activity) }
            if (!doctorsListWithSlots.isNullOrEmpty()) {
                clearDoctors()
                docOnDemandDoctors?.addAll(doctorsListWithSlots)
                onSearchComplete()
                doctorAdapter?.notifyDataSetChanged()
            } else {
                appointmentUtils.showNoDoctorsDialog(activity)
            }
    }

    private fun clearDoctors() {
        docOnDemandDoctors?.clear()
    }

    private fun setupRecyclerView(view: View) {
        // The progress bar is looked up in the activity's layout, so it may be null, and every use
        // checks for that.
        progressBar =
            activity?.findViewById(R.id.progressBar_search_doc_result)

        doctorAdapter =
            DoctorResultsAdapter(
                activity, docOnDemandDoctors!!, this
            )

        val mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val recyclerView: RecyclerView =
            view.findViewById(R.id.tab_recyclerView_search_doc_result)!!
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = doctorAdapter
    }

    private fun observeSchedule() {
        // The fragment is the lifecycle owner, so updates stop when it is destroyed.
        doctorScheduleViewModel.liveData.observe(this) { resource ->
            handleResourceState(resource)
        }
    }

    private fun handleResourceState(resource: Resource<ScheduleModel>) {

        // LOADING shows progress. SUCCESS passes the data on without hiding it. ERROR hides
        // progress and still passes resource.data to the manager. Any other state is ignored.
        when (resource.status) {
            ResourceState.LOADING -> {
                progressBar?.let { showProgress(it, activity) }
            }
            ResourceState.SUCCESS -> {
                appointmentUtils.onScheduleLoaded(resource.data)
            }
            ResourceState.ERROR -> {
                progressBar?.let { hideProgress(it, activity) }
                appointmentUtils.onScheduleLoaded(resource.data)
            }
            else -> {}
        }
    }

    /**
     * Must run after onViewCreated, because appointmentUtils is a lateinit set there. The schedule
     * observer is registered before the doctors are handed to the manager.
     */
    fun loadAppointments() {
        observeSchedule()
        appointmentUtils.setDoctors(docOnDemandDoctors)
    }
}
