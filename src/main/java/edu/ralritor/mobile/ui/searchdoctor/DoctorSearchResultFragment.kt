/*
 * Shows a pageable list of doctor results passed in through its arguments, and sends card actions
 * (favorite, open, call, book) to the hosting SearchDocResultActivity. In normal mode it pages
 * more results from DoctorSearchViewModel as the user scrolls near the end, appending each page to
 * the doctors list and passing that list to the activity's favorite filter. After
 * applySpecialityFilter it enters schedule mode: search pages are gathered into scheduleDoctors
 * and handed to DoctorScheduleManager, whose listener callbacks and the schedule LiveData then
 * replace the shown list. Setup must run in order: injection in onAttach, arguments and view
 * models in onCreate, the list in onCreateView, then the schedule manager in onViewCreated. On the
 * first scroll a one-time help overlay activity is started, placed over the first four rows.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dagger.android.support.AndroidSupportInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.ui.base.HelpOverlayActivity
import edu.ralritor.mobile.util.DoctorScheduleManager
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState.ERROR
import edu.ralritor.mobile.util.ResourceState.LOADING
import edu.ralritor.mobile.util.ResourceState.SUCCESS
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import javax.inject.Inject
import timber.log.Timber

/**
 * Lists the doctor search results in recycler view and also displays
 * Add to    favorite, call Doctor  and Book Appointment Buttons
 *
 * @see DoctorResultsAdapter
 */
class DoctorSearchResultFragment : BaseFragment(), DoctorResultsAdapter.DoctorClickListener, SearchDocCallback, DoctorScheduleManager.DoctorScheduleListener {

    companion object {

        /**
         * Stores the results under "doc_all" and the parameters under "search_param", the keys
         * onCreate reads back; the list must be an ArrayList, because the cast throws
         * ClassCastException otherwise.
         */
        fun newInstance(
                doctorsOnDemand: List<DoctorModel>,
                doctorSearchParam: DoctorSearchParamModel
        ): DoctorSearchResultFragment {

            val fragment = DoctorSearchResultFragment()

            val args = Bundle()
            args.putParcelableArrayList("doc_all", doctorsOnDemand as ArrayList<DoctorModel>)
            args.putParcelable("search_param", doctorSearchParam)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Set by the injection in onAttach and used in onCreate to build both view models.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var searchViewModel: DoctorSearchViewModel

    private lateinit var doctorScheduleViewModel: DoctorScheduleViewModel

    /**
     * Filled from the "doc_all" argument, grown by each page in normal mode, and emptied and
     * refilled by onAvailableDoctorsReady.
     */
    private var doctors: ArrayList<DoctorModel>? = null

    /**
     * doctors collected from the search results while in schedule mode
     */

    private var scheduleDoctors: ArrayList<DoctorModel> = arrayListOf()

    private lateinit var searchParamModel: DoctorSearchParamModel

    /**
     * Assigned in onViewCreated, so applySpecialityFilter, switchToScheduleMode and schedule-mode
     * results must not come before the view exists, or the lateinit access throws.
     */
    private lateinit var appointmentUtils: DoctorScheduleManager

    /**
     * Offset of the next page to request; loadMoreDoctors sends it and then adds 25, and a failed
     * normal-mode page subtracts 25, so the next scroll retries the same offset.
     */
    private var pageOffset = 25

    /**
     * Set once the next offset reaches totalRecords; after that, scrolling requests no more pages.
     */
    private var allLoaded: Boolean = false

    /**
     * True while a normal-mode page is in flight, so repeated scroll events do not send duplicate
     * requests.
     */
    private var loading: Boolean = false

    /**
     * Turned on by switchToScheduleMode; nothing in this class turns it off, so later search
     * results keep taking the schedule path.
     */
    private var scheduleMode = false

    private var flow: String? = null

    private var adapter: DoctorResultsAdapter? = null

    private var progressBar: ProgressBar? = null

    /**
     * Holds the "SearchResultsScreen" flag that decides whether the help overlay is still to be
     * shown.
     */
    @Inject
    lateinit var preference: SharedPreferences

    private fun clearDoctors() {
        doctors?.clear()
    }

    /**
     * Needs searchParamModel and both view models from onCreate, and registers this fragment as
     * the manager's DoctorScheduleListener.
     */
    private fun initAppointmentUtils() {
        appointmentUtils = DoctorScheduleManager(searchParamModel, searchViewModel, doctorScheduleViewModel)
                .also {
                    it.listener = this
                }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so viewModelFactory and preference are set before
        // onCreate uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The search parameters are required, since a missing "search_param" throws at !!; a
        // missing "doc_all" only leaves doctors null.
        arguments.apply {
            doctors = this?.getParcelableArrayList("doc_all")
            searchParamModel = this?.getParcelable<DoctorSearchParamModel>("search_param")!!
        }
        searchViewModel = ViewModelProvider(this, viewModelFactory).get(DoctorSearchViewModel::class.java)
        doctorScheduleViewModel = ViewModelProvider(this, viewModelFactory).get(DoctorScheduleViewModel::class.java)
        // The fragment itself is the lifecycle owner, so this observer lasts for the fragment's
        // whole lifecycle, not just its view's.
        observeSearchResults()
    }

    private fun observeSearchResults() {
        searchViewModel.getDoctorLiveData().observe(this, Observer { result ->
            handleSearchState(result)
        })
    }

    private fun handleSearchState(resource: Resource<DoctorSearchModel>) {

        when (resource.status) {
            SUCCESS -> {
                // len is null when the response has no data or no doctor list; only a list that is
                // present but empty shows the no-doctors toast.
                val len = resource.data?.doctors?.size
                adapter?.showLoader = false
                if (len != null && len == 0) {
                    activity?.apply {
                        Toast.makeText(this, this@DoctorSearchResultFragment.getString(R.string.no_doc_found), Toast.LENGTH_SHORT).show()
                    }
                } else if (scheduleMode) {
                    scheduleDoctors.addAll(resource.data?.doctors!!)
                    if (resource.data.currentResultSet.totalRecords >= 350)
                        appointmentUtils.searchDoctors()
                    else {
                        progressBar?.hideProgress(activity)
                        appointmentUtils.setDoctors(scheduleDoctors)
                    }
                } else {
                    // Normal mode appends the page, passes the list to the activity's favorite
                    // filter, and redraws.
                    doctors?.addAll(resource.data?.doctors!!)
                    onSearchComplete()
                    adapter?.notifyDataSetChanged()
                }

                // Runs after every success branch, empty and schedule-mode results included.
                // Example: after the first loadMoreDoctors pageOffset is 50, so a response with
                // totalRecords 40 sets allLoaded and one with 200 does not.
                loading = false
                if (pageOffset >= resource.data?.currentResultSet?.totalRecords!!)
                    allLoaded = true
            }
            ERROR -> {
                activity?.apply {
                    Toast.makeText(this, resource.message.toString(), Toast.LENGTH_SHORT).show()
                }
                // Only normal mode advanced pageOffset, so only it rolls back. For example, a
                // failed request at offset 25 moves pageOffset from 50 back to 25.
                if (!scheduleMode)
                    pageOffset -= 25
                loading = false
                adapter?.showLoader = false
                progressBar?.hideProgress(activity)
            }
            LOADING -> {
                // Schedule mode shows the activity's progress bar; normal mode instead marks a
                // page as in flight and turns on the adapter's loader flag.
                if (scheduleMode)
                    progressBar?.showProgress(activity)
                else {
                    loading = true
                    adapter?.showLoader = true
                    adapter?.notifyDataSetChanged()
                }
            }
            else -> {
            }
        }
    }

    private fun observeSchedule() {
        // Removing earlier observers first stops repeated applySpecialityFilter calls from
        // attaching the handler several times.
        doctorScheduleViewModel.liveData.removeObservers(this)
        doctorScheduleViewModel.liveData.observe(this, Observer { result ->
            handleScheduleState(result)
        })
    }

    /**
     * On ERROR, onScheduleLoaded is still called with whatever data came back, so the manager
     * hears about both outcomes.
     */
    private fun handleScheduleState(resource: Resource<ScheduleModel>) {
        when (resource.status) {

            SUCCESS -> {
                appointmentUtils.onScheduleLoaded(resource.data)
                Timber.d("doctor: schedule fetched")
            }
            ERROR -> {
                progressBar?.hideProgress(activity)
                appointmentUtils.onScheduleLoaded(resource.data)
            }
            LOADING -> {
                progressBar?.showProgress(activity)
            }
            else -> {
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_doc_search_result, container, false)
        setupRecyclerView(view)
        return view
    }

    /**
     * Each card callback here casts the host to SearchDocResultActivity, so the fragment must live
     * in that activity, or the cast throws.
     */
    override fun onShowMore(doctorModel: DoctorModel) {
        (activity as SearchDocResultActivity).toggleFavoriteDoctor(doctorModel, doctors, adapter!!)
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume doc all fragment")
        onSearchComplete()
    }

    override fun onSearchComplete() {
        activity?.apply {
            (this as SearchDocResultActivity).filterFavoriteDoctors(doctors!!, adapter!!)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built here because it needs the view models and params from onCreate, and schedule
        // callbacks use the adapter made in onCreateView.
        initAppointmentUtils()
    }

    override fun onNoSlotsAcknowledged() {
        // The video visit starts only if the activity has a selected schedule, but the activity
        // finishes either way.
        val sch = (activity as SearchDocResultActivity).selectedSchedule
        sch?.let { DoctorScheduleManager.startVideoVisit(activity, it, false, true) }
        activity?.finish()
    }

    override fun onDoctorClicked(doctorModel: DoctorModel) {
        (activity as SearchDocResultActivity).checkAvailability(doctorModel)
    }

    override fun onCallDoctor(doctorModel: DoctorModel) {
        (activity as SearchDocResultActivity).loadDoctorSchedule(doctorModel)
    }

    override fun onAddDoctor(doctorModel: DoctorModel) {
        (activity as SearchDocResultActivity).requestVisitSchedule(doctorModel)
    }

    /**
     * A null specialityId keeps the current speciality but still switches to schedule mode. The
     * params object is changed in place, and it is the same object used later for paging.
     */
    fun applySpecialityFilter(flow: String?, specialityId: String?) {
        if (specialityId != null) {
            searchParamModel.apply {
                this.speciality = specialityId
            }
            appointmentUtils.updateSearchParams(searchParamModel)
        }
        switchToScheduleMode()
        observeSchedule()
    }

    fun switchToScheduleMode() {
        scheduleMode = true
        // Clearing drops results gathered by an earlier filter, so two searches never mix.
        scheduleDoctors.clear()
        appointmentUtils.searchDoctors()
    }

    /**
     * Example: with pageOffset 25 the request asks for offset 25 and pageOffset becomes 50. The
     * increment happens before any response, so handleSearchState compares totalRecords against
     * the offset after this page.
     */
    fun loadMoreDoctors() {
        searchParamModel.offset = pageOffset
        searchViewModel.searchDoctorOnly(searchParamModel)
        pageOffset += 25
    }

    fun setupRecyclerView(view: View) {
        // The progress bar is in the activity's layout, so it is looked up on the activity, not in
        // the inflated view.
        progressBar = activity?.findViewById(R.id.progressBar_search_doc_result)
        adapter = DoctorResultsAdapter(activity?.applicationContext, doctors!!, this)
        onSearchComplete()
        val linearLayoutManagerHorizontal = LinearLayoutManager(activity?.applicationContext, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.tab_recyclerView_search_doc_result)!!.apply {
            layoutManager = linearLayoutManagerHorizontal
            adapter = this@DoctorSearchResultFragment.adapter
            // Every scroll event checks both the one-time overlay and whether to fetch the next
            // page.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    showHelpOverlay(recyclerView)

                    loadNextPageIfNeeded(linearLayoutManagerHorizontal)
                }

            })
        }
        val mActivity = activity as SearchDocResultActivity
        // The "currentFlow" extra is read from the host activity's intent.
        flow = mActivity.intent.getStringExtra("currentFlow")

    }

    fun loadNextPageIfNeeded(linearLayoutManagerHorizontal: LinearLayoutManager) {
        val visibleItemCount = linearLayoutManagerHorizontal.childCount
        val totalItemCount: Int = linearLayoutManagerHorizontal.itemCount
        val firstVisibleItemPosition: Int = linearLayoutManagerHorizontal.findFirstVisibleItemPosition()
        // firstVisibleItemPosition is -1 when nothing is laid out, and the 25-item minimum stops a
        // short first list from paging. Example: 6 visible rows starting at position 19 in a list
        // of 25 gives 25 >= 25, so the next page loads.
        if (!loading && !allLoaded && visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= 25) {
            loadMoreDoctors()
        }
    }

    override fun onAvailableDoctorsReady(doctorsListWithSlots: List<DoctorModel>?) {
        progressBar?.hideProgress(activity)
        // Null or empty input shows the manager's no-doctors dialog and keeps the current list;
        // otherwise the list contents are replaced and redrawn.
        if (doctorsListWithSlots.isNullOrEmpty()) {
            appointmentUtils.showNoDoctorsDialog(activity)

        } else {
            clearDoctors()
            doctors?.addAll(doctorsListWithSlots)
            onSearchComplete()
            adapter?.notifyDataSetChanged()
        }
    }

    fun showHelpOverlay(recyclerView: RecyclerView) {
        val helpActivityIntent = Intent(activity, HelpOverlayActivity::class.java)
        // Runs on every scroll but acts only while "SearchResultsScreen" is true (its default).
        // The flag is cleared before the rows are checked, so the overlay is tried at most once,
        // even if no row is laid out.
        val doShowOverlay = preference.getBoolean("SearchResultsScreen", true)
        if (doShowOverlay) {
            PreferencesHelper.putPreference(preference, "SearchResultsScreen", false)
            val localVisibleRect = Rect()
            activity?.window?.decorView?.getWindowVisibleDisplayFrame(localVisibleRect)
            // The top of the visible display frame is added to row positions to turn them into
            // window coordinates.
            val statusBarHeight = localVisibleRect.top

            val layoutManager = recyclerView.layoutManager!!

            // Only rows that are currently laid out return a view; a missing row just leaves out
            // its four extras.
            val view = layoutManager.findViewByPosition(0)
            view?.let {
                val x = 0
                // Example: a first row at y 0 with height 300 and a frame top of 63 gives 0 + 63 +
                // 600 / 3 = 263.
                val y = (it.y + statusBarHeight + (2 * it.height) / 3)
                helpActivityIntent.putExtra("AddHelpOverlay1Direction", "MiddleUp")
                helpActivityIntent.putExtra("AddHelpOverlay1x", x)
                helpActivityIntent.putExtra("AddHelpOverlay1y", y)
                helpActivityIntent.putExtra("AddHelpOverlay1Text", getString(R.string.help_overlay_click_onCardMsg))
            }

            val view2 = layoutManager.findViewByPosition(1)
            view2?.let {
                val imageView = it.findViewById<ImageView>(R.id.imageview_doc_search_result_doc_outer_ring)!!
                val textView = it.findViewById<TextView>(R.id.textView_doc_search_result_add_to_list)!!

                val x = textView.textSize
                // y adds the row height, the ring image height and two thirds of the label's y
                // within its row; x reuses the label's text size in pixels.
                val y = (it.height + imageView.height + (2 * textView.y) / 3)
                helpActivityIntent.putExtra("AddHelpOverlay2Direction", "Left")
                helpActivityIntent.putExtra("AddHelpOverlay2x", x)
                helpActivityIntent.putExtra("AddHelpOverlay2y", y)
                helpActivityIntent.putExtra("AddHelpOverlay2Text", getString(R.string.help_overlay_addRemoveFavoriteMsg))
            }

            val view3 = layoutManager.findViewByPosition(2)
            view3?.let {
                val imageView = it.findViewById<ImageView>(R.id.imageview_doc_search_result_doc_outer_ring)!!
                val textView1 = it.findViewById<TextView>(R.id.textView_doc_search_result_add_to_list_txt)!!
                val textView2 = it.findViewById<TextView>(R.id.textView_doc_search_result_call)!!
                val x = textView1.textSize
                val y = (2 * it.height + imageView.height + textView2.y)
                helpActivityIntent.putExtra("AddHelpOverlay3Direction", "Right")
                helpActivityIntent.putExtra("AddHelpOverlay3x", x)
                helpActivityIntent.putExtra("AddHelpOverlay3y", y)
                helpActivityIntent.putExtra("AddHelpOverlay3Text", getString(R.string.help_overlay_clickBookAppointmentBtnMsg))
            }

            val view4 = layoutManager.findViewByPosition(3)
            view4?.let {
                val imageView = it.findViewById<ImageView>(R.id.imageview_doc_search_result_doc_outer_ring)!!
                val textView1 = it.findViewById<TextView>(R.id.textView_doc_search_result_call)!!
                val x = textView1.textSize
                val y = (3 * it.height + imageView.height + textView1.y)
                helpActivityIntent.putExtra("AddHelpOverlay4Direction", "SecondLeft")
                helpActivityIntent.putExtra("AddHelpOverlay4x", x)
                helpActivityIntent.putExtra("AddHelpOverlay4y", y)
                helpActivityIntent.putExtra("AddHelpOverlay4Text", getString(R.string.help_overlay_clickCallDoctorBtnMsg))
            }


            // The overlay starts if at least one of the four rows was found.
            if (view != null || view2 != null || view3 != null || view4 != null) {
                startActivity(helpActivityIntent)
            }
        }
    }
}
