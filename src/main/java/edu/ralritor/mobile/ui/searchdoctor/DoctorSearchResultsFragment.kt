/*
 * Shows a list of doctors handed over in the fragment arguments and routes taps on each row either
 * to the host SearchDoctorActivity or to a DoctorScheduleFragment found in its fragment manager.
 * newInstance or setDoctors writes the flag and list into arguments, onCreate copies them into
 * fields and builds the view model, and onViewCreated binds doctorList to a RecyclerView adapter
 * before it wires up DoctorScheduleManager. When schedule results arrive, doctorList, the same
 * list object given to the adapter, is cleared and refilled in place, and then the adapter is
 * notified. Favorite state lives in the activity's favoriteList, keyed by NPI, and is applied
 * again on resume and after each search.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.remote.model.CareTeamEntity
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.ui.symptomcheckernative.DoctorMapper
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.DoctorScheduleManager
import edu.ralritor.mobile.util.hideProgress

class DoctorSearchResultsFragment : BaseFragment(),
        CareTeamDoctorAdapter.DoctorActionListener,
        DoctorScheduleManager.DoctorScheduleListener,
        SearchDocCallback {

    private var progressBar: ProgressBar? = null
    private var fromSearchDoctorTab: Boolean = false
    private var searchResultAdapter: CareTeamDoctorAdapter? = null
    /**
     * Set only in onCreate from the arguments or by onAvailableDoctorsFromTab; because it is
     * lateinit, reading it before either has run throws.
     */
    private lateinit var doctorList: ArrayList<CareTeamEntity.Doctor>
    private lateinit var appointmentUtils: DoctorScheduleManager

    private lateinit var doctorScheduleViewModel: DoctorScheduleViewModel

    companion object {
        /**
         * Packs the flag and list under the keys onCreate reads; the list passed in must already
         * be an ArrayList for the cast to succeed.
         */
        fun newInstance(
            fromSearchDoctorTab: Boolean,
            doctors: List<CareTeamEntity.Doctor>
        ): DoctorSearchResultsFragment {
            val instance = DoctorSearchResultsFragment()
            val args = Bundle()
            args.putBoolean("fromSearchDoctorTab", fromSearchDoctorTab)
            args.putParcelableArrayList("doc_all", doctors as ArrayList<CareTeamEntity.Doctor>)
            instance.arguments = args
            return instance
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_care_team_tab, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, doctorList stays uninitialised, so the fragment must be built by
        // newInstance or given setDoctors first.
        arguments?.let {
            fromSearchDoctorTab = it.getBoolean("fromSearchDoctorTab")
            doctorList = it.getParcelableArrayList("doc_all") ?: arrayListOf()
        }

        // The host must be SearchDoctorActivity; its factory supplies the view model, which is
        // scoped to this fragment rather than to the activity.
        val specialitySearchActivity = activity as SearchDoctorActivity
        val viewModelFactory = specialitySearchActivity.viewModelFactory
        doctorScheduleViewModel = ViewModelProvider(this, viewModelFactory)
            .get(DoctorScheduleViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The progress bar is looked up in the activity layout, not in this fragment's view, so
        // the host layout must contain it.
        progressBar = activity?.findViewById(R.id.progressBar_search_doc)
        val that: Context? = activity?.applicationContext
        // set layout manager as linear layout manager
        val linearLayoutManager = LinearLayoutManager(that, RecyclerView.VERTICAL, false)
        val searchDocResultRecyclerView: RecyclerView =
            view.findViewById(R.id.tab_recyclerView_search_doc_result)!!
        searchDocResultRecyclerView.layoutManager = linearLayoutManager

        searchResultAdapter =
            activity?.applicationContext?.let { context ->
                CareTeamDoctorAdapter(
                    context,
                    doctorList,
                    this
                )
            }
        searchDocResultRecyclerView.adapter = searchResultAdapter
        searchResultAdapter!!.notifyDataSetChanged()

        // Runs after the adapter exists because the schedule callbacks below use both
        // appointmentUtils and searchResultAdapter.
        setupAppointmentUtils()

    }

    /** Gives a detached instance a new doctor list before it is added again. */
    fun setDoctors(fromSearchDoctorTab: Boolean, doctors: List<CareTeamEntity.Doctor>) {
        // Only the arguments change here; the fields are filled from them when onCreate runs for
        // the re-added fragment, and ArrayList(doctors) copies the list, so later edits by the
        // caller do not reach it.
        arguments = Bundle().apply {
            putBoolean("fromSearchDoctorTab", fromSearchDoctorTab)
            putParcelableArrayList("doc_all", ArrayList(doctors))
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Favorite marks are applied again on every resume so changes made on other tabs show here;
     * the adapter is non-null because onViewCreated runs before onResume.
     */
    override fun onResume() {
        super.onResume()
        (activity as SearchDoctorActivity)
            .markFavoriteDoctors(doctorList, searchResultAdapter!!)
    }

    override fun onAvailableDoctorsReady(doctorsListWithSlots: List<DoctorModel>?) {
        activity?.let { nnActivity ->
            progressBar?.let { nnProgressBar ->
                hideProgress(nnProgressBar, nnActivity)
            }
        }

        // Only a non-null empty list shows the dialog; a null list goes to the else branch, so the
        // list is cleared and refilled from an empty mapping and ends up blank.
        if (doctorsListWithSlots != null && doctorsListWithSlots.isEmpty()) {
            activity?.let { nnActivity ->
                appointmentUtils.showNoDoctorsDialog(nnActivity)
            }

        } else {
            // Clearing in place keeps the same list object the adapter was given, so
            // notifyDataSetChanged shows the new contents.
            clearDoctorList()
            val updatedList = DoctorMapper().toDoctorEntities(doctorsListWithSlots.orEmpty())
            doctorList.addAll(updatedList!!)
        }
        searchResultAdapter?.notifyDataSetChanged()

    }

    /**
     * Called after a search finishes so the fresh results get their favorite marks.
     */
    override fun onSearchComplete() {
        (activity as SearchDoctorActivity)
            .markFavoriteDoctors(doctorList, searchResultAdapter!!)

    }

    private fun clearDoctorList() {
        doctorList.clear()
    }

    /**
     * If several DoctorScheduleFragment instances are attached, the last one in the manager's list
     * is used; with none, the tap does nothing.
     */
    override fun onItemClick(doctorModel: CareTeamEntity.Doctor) {
        val fragList = (activity as SearchDoctorActivity)
            .supportFragmentManager
            .fragments

        var fragment: DoctorScheduleFragment? = null

        for (frag in fragList) {
            if (frag is DoctorScheduleFragment) {
                fragment = frag
            }
        }
        fragment?.loadSchedule(doctorModel)
    }

    /**
     * Replaces the stored flag and the list reference, so later clears and additions act on the
     * caller's list, which must be an ArrayList.
     */
    fun onAvailableDoctorsFromTab(
        fromSearchDoctorTab: Boolean, doctors: List<CareTeamEntity.Doctor>
    ) {
        this.fromSearchDoctorTab = fromSearchDoctorTab
        doctorList = doctors as ArrayList<CareTeamEntity.Doctor>
    }

    /**
     * Same lookup as onItemClick, but this one asks the schedule fragment to load with a dialog.
     */
    override fun onBookAppointment(doctorModel: CareTeamEntity.Doctor) {
        val fragList = (activity as SearchDoctorActivity)
            .supportFragmentManager
            .fragments

        var fragment: DoctorScheduleFragment? = null

        for (frag in fragList) {
            if (frag is DoctorScheduleFragment) {
                fragment = frag
            }
        }
        fragment?.loadScheduleWithDialog(doctorModel)

    }

    /**
     * Same lookup again, this time routed to the schedule fragment's call-specific loader.
     */
    override fun onCall(doctorModel: CareTeamEntity.Doctor) {
        val fragList = (activity as SearchDoctorActivity)
            .supportFragmentManager
            .fragments

        var fragment: DoctorScheduleFragment? = null

        for (frag in fragList) {
            if (frag is DoctorScheduleFragment) {
                fragment = frag
            }
        }
        fragment?.loadScheduleFromCall(doctorModel)

    }

    override fun onAddToList(doctorModel: CareTeamEntity.Doctor) {
        toggleFavorite(doctorModel, null, searchResultAdapter!!)
    }

    /**
     * Does nothing unless the feature flag is on. Favorites are tracked by NPI in the activity's
     * favoriteList: for example, a doctor whose NPI is already there gets a confirm dialog and is
     * removed only on Yes, while any other doctor is marked isFavorite and appended at once.
     */
    private fun toggleFavorite(
        doctorModel: CareTeamEntity.Doctor,
        docList: ArrayList<CareTeamEntity.Doctor>? = null, searchResultAdapter: CareTeamDoctorAdapter
    ) {
        if (RushApplication.getInstance().isFeatureEnabled()) {
            var favList = (activity as SearchDoctorActivity).favoriteList
            if (favList.contains(doctorModel.NPI)) {
                //Remove from favorite

                val dialogOnClickListener = View.OnClickListener {
                    // Each change also calls refreshAllTabs so the other tabs pick up the new
                    // favorite set.
                    favList.remove(doctorModel.NPI)
                    searchResultAdapter.notifyDataSetChanged()
                    (activity as SearchDoctorActivity).refreshAllTabs()
                }

                DialogHelper.showCancelableDialog(
                    requireActivity(),
                    getString(R.string.remove_favorite_list_dialog),
                    false,
                    getString(R.string.yes),
                    getString(R.string.no),
                    dialogOnClickListener, null
                )
            } else {
                //Add to favorite
                doctorModel.isFavorite = true
                favList.add(doctorModel.NPI)
                searchResultAdapter.notifyDataSetChanged()
                (activity as SearchDoctorActivity).refreshAllTabs()
            }
        }
    }

    private fun setupAppointmentUtils() {
        // The manager reports back through this fragment's DoctorScheduleListener methods, such as
        // onAvailableDoctorsReady and onNoSlotsAcknowledged.
        appointmentUtils = DoctorScheduleManager(doctorScheduleViewModel)
        appointmentUtils.listener = this
    }

    /**
     * Starts a video visit only when a DoctorScheduleFragment exists and returns a schedule, then
     * returns to the search tab in every case.
     */
    override fun onNoSlotsAcknowledged() {
        val fragList: MutableList<Fragment> = (activity as SearchDoctorActivity)
            .supportFragmentManager
            .fragments

        var fragment: DoctorScheduleFragment? = null

        for (frag in fragList) {
            if (frag is DoctorScheduleFragment) {
                fragment = frag
            }
        }
        val scheduleModel: ScheduleModel? = fragment?.getSchedule()
        scheduleModel?.let { DoctorScheduleManager.startVideoVisit(activity, it, true, true) }
        (activity as SearchDoctorActivity).showSearchTab()

    }
}
