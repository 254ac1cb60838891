/*
 * Lists care-team doctors passed in as arguments and routes row actions to the host, which must be
 * a CareTeamResultActivity. The list is read in onCreate, shown through CareTeamDoctorAdapter in
 * onViewCreated and later refreshed by DoctorScheduleManager. showDoctors starts observing
 * DoctorScheduleViewModel and hands the mapped doctors to the manager. The manager's listener
 * callbacks then rewrite the doctors list in place and redraw the adapter. showDoctors needs
 * onViewCreated to have run first, because appointmentUtils is only assigned there.
 */
package edu.ralritor.mobile.ui.careteam

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.android.support.AndroidSupportInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.remote.model.CareTeamEntity
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.ui.searchdoctor.CareTeamResultActivity
import edu.ralritor.mobile.ui.searchdoctor.CareTeamDoctorAdapter
import edu.ralritor.mobile.ui.searchdoctor.DoctorModel
import edu.ralritor.mobile.ui.searchdoctor.DoctorScheduleViewModel
import edu.ralritor.mobile.ui.searchdoctor.ScheduleModel
import edu.ralritor.mobile.ui.symptomcheckernative.DoctorMapper
import edu.ralritor.mobile.util.DoctorScheduleManager
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import javax.inject.Inject

class DoctorSearchResultFragment : BaseFragment(),
    CareTeamDoctorAdapter.DoctorActionListener,
    DoctorScheduleManager.DoctorScheduleListener{
  private var doctors: ArrayList<CareTeamEntity.Doctor>?= null
  private var adapter : CareTeamDoctorAdapter? = null

  @Inject
  lateinit var viewModelFactory: ViewModelProvider.Factory
  private lateinit var doctorScheduleViewModel : DoctorScheduleViewModel
  private lateinit var appointmentUtils : DoctorScheduleManager

  var progressBar: ProgressBar? = null

  companion object {
    fun newInstance(param1: ArrayList<CareTeamEntity.Doctor>) = DoctorSearchResultFragment().apply {
      arguments = Bundle().apply {
        // The key must match the one read back in onCreate.
        putParcelableArrayList("param1", param1 as ArrayList<out Parcelable?>)
      }
    }
  }

  override fun onAttach(context: Context) {
    // Injection happens before super.onAttach so viewModelFactory is set by the time onCreate
    // builds the view model.
    AndroidSupportInjection.inject(this)
    super.onAttach(context)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      doctors = it.getParcelableArrayList("param1")
    }
    doctorScheduleViewModel = ViewModelProvider(
      this,
      viewModelFactory
    ).get(DoctorScheduleViewModel::class.java)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_doc_search_result, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val activity = activity
    // Looked up in the host activity's views, not this fragment's; if absent it stays null and
    // every progress call below is skipped.
    progressBar = activity?.findViewById(R.id.progressBar_search_doc_result)

    val layoutManager = LinearLayoutManager(activity?.applicationContext, LinearLayoutManager.VERTICAL, false)
    view.findViewById<RecyclerView>(R.id.tab_recyclerView_search_doc_result)!!.apply {
      this.layoutManager = layoutManager
      this@DoctorSearchResultFragment.adapter = activity?.applicationContext?.let { context ->
        CareTeamDoctorAdapter(
          context, doctors!!, this@DoctorSearchResultFragment
        )
      }
      adapter = this@DoctorSearchResultFragment.adapter
      this@DoctorSearchResultFragment.adapter!!.notifyDataSetChanged()
    }
    setupAppointmentUtils()
  }


  private fun clearDoctors() {
    doctors?.clear()
  }

  /**
   * Each handler casts the host to CareTeamResultActivity, so these actions only work inside that
   * activity.
   */
  override fun onItemClick(doctorModel: CareTeamEntity.Doctor) {
    (activity as CareTeamResultActivity).loadSchedule(doctorModel)
  }

  /**
   * onCall maps to loadScheduleForSelection, while onBookAppointment maps to
   * loadScheduleForEmergency.
   */
  override fun onCall(doctorModel: CareTeamEntity.Doctor) {
    (activity as CareTeamResultActivity).loadScheduleForSelection(doctorModel)
  }

  override fun onBookAppointment(doctorModel: CareTeamEntity.Doctor) {
    (activity as CareTeamResultActivity).loadScheduleForEmergency(doctorModel)
  }

  override fun onAddToList(doctorModel: CareTeamEntity.Doctor) {
  }

  private fun setupAppointmentUtils() {
    appointmentUtils = DoctorScheduleManager(doctorScheduleViewModel)
    appointmentUtils.listener = this
  }

  /**
   * Each call registers another observer tied to the fragment's lifecycle before passing the
   * mapped doctors to the manager.
   */
  fun showDoctors() {

    observeViewModel()

    appointmentUtils.setDoctors(DoctorMapper().toDoctorModels(doctors!!.toList()))
  }

  private fun observeViewModel() {
    doctorScheduleViewModel.liveData.observe(this) {
      when (it.status) {
        // Progress shows on LOADING but SUCCESS does not hide it; hiding waits for
        // onAvailableDoctorsReady.
        ResourceState.LOADING ->
          activity?.let { progressBar?.showProgress(it) }

        ResourceState.SUCCESS -> {
          appointmentUtils.onScheduleLoaded(it.data as ScheduleModel?)
        }

        // Errors also reach onScheduleLoaded, with whatever data the resource carries, possibly
        // null.
        ResourceState.ERROR -> {
          activity?.let { progressBar?.hideProgress(it)}

          appointmentUtils.onScheduleLoaded(it.data as ScheduleModel?)
        }
        else -> Unit
      }
    }
  }

  override fun onAvailableDoctorsReady(doctorsListWithSlots: List<DoctorModel>?) {

    activity?.let { progressBar?.hideProgress(it)}

    // Only a non-null empty list shows the no-doctors dialog and keeps the current rows. A null
    // list clears the rows, since orEmpty turns it into an empty list. A list of, say, three
    // doctors replaces the rows with those three.
    if (doctorsListWithSlots != null && doctorsListWithSlots.isEmpty()) {
      activity?.let {
        appointmentUtils.showNoDoctorsDialog(it)
      }
    }
    else
    {
      clearDoctors()
      doctors?.let{list->
        list.addAll(DoctorMapper().toDoctorEntities(doctorsListWithSlots.orEmpty())!!)
      }
    }
    adapter?.notifyDataSetChanged()
  }

  override fun onNoSlotsAcknowledged() {
    // If the host has a schedule model, a video visit is started with isCovidFlow set; the
    // activity finishes either way.
    val activity = this@DoctorSearchResultFragment.activity as CareTeamResultActivity
    val model = activity.scheduleModel

    model?.let { edu.ralritor.mobile.util.DoctorScheduleManager.startVideoVisit(activity, it, isVideoVisit = true, isCovidFlow = true) }
    activity.finish()
  }
}
