/*
 * Finds doctors who have bookable video-visit slots, then opens the matching booking screen.
 * setDoctors keeps only video-enabled doctors and requests the first one's schedule through the
 * schedule view model. The caller passes each loaded schedule to onScheduleLoaded, which records
 * the doctor if any video appointment can be built and moves to the next doctor. This continues
 * one doctor at a time until the list is used up, then the listener receives the collected
 * doctors. Both the listener and currentDoctor must be in place before schedules arrive. The
 * companion's helpers are stateless and turn a ScheduleModel into appointments or screens.
 */
package edu.ralritor.mobile.util

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.ui.bookappointment.AppointmentDetailsIntents
import edu.ralritor.mobile.ui.bookappointment.AppointmentLocationIntents
import edu.ralritor.mobile.ui.bookappointment.AppointmentModel
import edu.ralritor.mobile.ui.covidquestions.BookAppointmentTypes
import edu.ralritor.mobile.ui.covidquestions.CovidScreeningIntents
import edu.ralritor.mobile.ui.searchdoctor.DoctorModel
import edu.ralritor.mobile.ui.searchdoctor.DoctorScheduleViewModel
import edu.ralritor.mobile.ui.searchdoctor.DoctorSearchParamModel
import edu.ralritor.mobile.ui.searchdoctor.ScheduleModel
import edu.ralritor.mobile.ui.searchdoctor.ScheduleParamModel
import edu.ralritor.mobile.ui.searchdoctor.DoctorSearchViewModel
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * searchParams may be replaced through updateSearchParams; searchViewModel is absent when the
 * single-argument constructor is used.
 */
class DoctorScheduleManager(
    var searchParams: DoctorSearchParamModel?,
    val searchViewModel: DoctorSearchViewModel? ,
    private val doctorScheduleViewModel: DoctorScheduleViewModel
) {

    constructor( doctorScheduleViewModel: DoctorScheduleViewModel): this(null,null, doctorScheduleViewModel)

    var doctorList: List<DoctorModel>? = null
    var currentIndex: Int = 0
    /**
     * Set by setDoctors and advanceToNextDoctor; reading it before setDoctors has given a
     * non-empty list throws UninitializedPropertyAccessException.
     */
    lateinit var currentDoctor: DoctorModel

    var listener: DoctorScheduleListener? = null

    // trackers
    private val availableDoctors = mutableListOf<DoctorModel>()

    /**
     * The host implements this: onAvailableDoctorsReady ends a full pass over the list, and
     * onNoSlotsAcknowledged fires when the no-doctors dialog is dismissed.
     */
    interface DoctorScheduleListener {
        fun onNoSlotsAcknowledged()

        fun onAvailableDoctorsReady(doctors: List<DoctorModel>?)
    }

    fun searchDoctors() {
        searchParams?.apply {
            // The search is widened to up to 350 results and marked as part of the COVID flow
            // before it is sent.
            maxResult = 350
            isFromCOVIDFlow = true
        }
        searchViewModel?.searchDoctorOnly(searchParams!!)
    }

    fun onScheduleLoaded(model: ScheduleModel?) {

        // A doctor counts as available only if at least one department yields video days, as
        // decided by buildVideoAppointments.
        val appts = ScheduleHelper.buildVideoAppointments(model)
        if (appts.isNotEmpty()) {
            availableDoctors.add(currentDoctor)
        }

        advanceToNextDoctor()
    }

    fun setDoctors(list: List<DoctorModel>?) {
        
        // Resetting the index and the tracker lets a new list start a fresh pass.
        currentIndex = 0
        availableDoctors.clear()
        doctorList = list?.filter {
            it.isVideoVisitEnabled
        }
        // A null list does nothing and never calls the listener. An empty list after filtering
        // reports an empty result at once.
        doctorList?.let {
            if (it.isNotEmpty()) {
                currentDoctor = it[currentIndex]
                ScheduleHelper.fetchSchedule(currentDoctor, doctorScheduleViewModel)
            } else {
                listener?.onAvailableDoctorsReady(availableDoctors)
            }
        }
    }

    fun advanceToNextDoctor() {
        currentIndex++
        ((doctorList?.size ?: 0).let {
            if (currentIndex < it) {
                currentDoctor = doctorList!![currentIndex]
                ScheduleHelper.fetchSchedule(currentDoctor, doctorScheduleViewModel)
            }
            else {
                listener?.onAvailableDoctorsReady(availableDoctors)

            }
        })
    }

    fun showNoDoctorsDialog(activity: Activity?) {
        // The dialog below has no checkbox, so DialogHelper runs this listener on every tap before
        // it dismisses the dialog.
        val okClickListener: View.OnClickListener = View.OnClickListener {
            listener?.onNoSlotsAcknowledged()
        }

        // Without an activity no dialog is shown and onNoSlotsAcknowledged never fires.
        if (activity != null) {
            val noDoctorsMessage = activity.getString(R.string.no_doctors_with_video_slots_msg)
            val okLabel = activity.getString(R.string.ok)
            DialogHelper.showSimpleDialog(
                activity = activity,
                message = noDoctorsMessage,
                negativeBtnLabel = okLabel,
                negativeButtonClickListener = okClickListener
            )
        }
    }

    fun updateSearchParams(searchParamModel: DoctorSearchParamModel) {
        searchParams = searchParamModel
    }


    companion object ScheduleHelper {

        fun fetchSchedule(doctorModel: DoctorModel, doctorScheduleViewModel: DoctorScheduleViewModel) {

            // The request window starts today, formatted as yyyy-MM-dd in the device time zone
            // with US digits, and ends at the date ViewUtils.addDaysToDate returns for 30. The
            // doctor's npi is sent with the id type "NPI".
            val endDate = ViewUtils.addDaysToDate(expirationDate = 30)
            val defaultCalendar = Calendar.getInstance()
            val startDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(defaultCalendar.time)
            val param = ScheduleParamModel(
                startDate = startDate,
                endDate = endDate,
                providerID = doctorModel.npi,
                providerIDType = "NPI"
            )
            doctorScheduleViewModel.loadSchedule(
                param
            )
            Timber.d("doctor: api call")
        }

        fun filterDays(
            model: ScheduleModel,
            departmentId: String,
            visitTypeId: String
        ): List<ScheduleModel.ScheduleDay> {
            val result = mutableListOf<ScheduleModel.ScheduleDay>()

            // Keeps, in their original order, the days whose department id and visit type id both
            // match. It returns an empty list when none match.
            model.scheduleDays.forEach {
                if (it.dayDepartment.iD == departmentId && it.visitType.iD == visitTypeId) {
                    result.add(it)
                }
            }
            return result
        }

        fun buildVideoAppointments(model: ScheduleModel?): List<AppointmentModel> {
            val videoVisitType =
                model?.visitTypes?.firstOrNull { it.name.equals("NEW VIDEO VISIT", true) }
            val appointments = mutableListOf<AppointmentModel>()
            // When several External ids exist, lastOrNull takes the final one.
            val externalVisitTypeId = videoVisitType?.iDs?.lastOrNull { it.type == "External" }?.iD
            // Each department uses only its own external id
            var externalDeptId: String? = null

            if (model != null) {
                model.departments?.forEach { dept ->
                    externalDeptId = null
                    // Because forEach overwrites, the department's last External id wins. For
                    // example, ids [Internal "A", External "5", External "7"] give "7". The reset
                    // above stops one department from inheriting the previous department's id.
                    dept.iDs.forEach { if (it.type == "External") externalDeptId = it.iD }
                    val departmentId = externalDeptId
                    // Departments without an External id, or schedules without a video visit type,
                    // produce no appointment.
                    if (externalVisitTypeId != null && departmentId != null) {
                        val days =
                            filterDays(model, departmentId, externalVisitTypeId)
                        if (days.isNotEmpty()) {
                            appointments.add(
                                AppointmentModel(
                                    dept,
                                    days,
                                    model.provider,
                                    videoVisitType!!,
                                    model.startDate,
                                    model.maxDayForScheduleFetched
                                )
                            )
                        }
                    }
                }
            }
            return appointments
        }

        /**
         * Changes the given model in place and returns the same object. Unlike
         * buildVideoAppointments, the name comparison here is case-sensitive.
         */
        fun keepNewVideoVisits(scheduleModel: ScheduleModel): ScheduleModel {
            val finalVisitTypes = mutableListOf<ScheduleModel.ScheduleVisitType>()
            scheduleModel.visitTypes.forEach {
                if (it.name == "NEW VIDEO VISIT") {
                    finalVisitTypes.add(it)
                }
            }
            scheduleModel.visitTypes = finalVisitTypes
            return scheduleModel
        }

        fun startVideoVisit(activity: Activity?, model: ScheduleModel,  isVideoVisit: Boolean,isCovidFlow: Boolean){
            activity?.startActivity(
                CovidScreeningIntents.createIntent(
                    activity,
                    model,
                    isVideoVisit,
                    isCovidFlow
                )
            )
        }

        fun showBookingOrUnavailable(activity: Activity, model: ScheduleModel) {
            // An empty visitTypes list means nothing can be booked, so the user gets a message
            // dialog instead of the location screen.
            if (model.visitTypes.isEmpty()) {
                val scheduleInPersonNotAvailableMsg = activity.getString(
                    R.string.visit_not_available_msg,
                    "(555)-555-0100",
                    "(555)-555-DEMO (0100)"
                )
                val okLabel = activity.getString(R.string.ok)
                val dialog = DialogHelper.showSimpleDialog(
                    activity = activity,
                    message = scheduleInPersonNotAvailableMsg,
                    negativeBtnLabel = okLabel,
                    negativeButtonClickListener = null
                )
                // This replaces the plain text that DialogHelper set, so any HTML in the string
                // renders. LinkMovementMethod makes its links tappable. The dialog is already
                // showing at this point.
                dialog.window?.findViewById<TextView>(R.id.tv_emergency_txt)?.text = HtmlCompat.fromHtml(scheduleInPersonNotAvailableMsg,
                    HtmlCompat.FROM_HTML_MODE_LEGACY)
                dialog.window?.findViewById<TextView>(R.id.tv_emergency_txt)?.movementMethod = LinkMovementMethod.getInstance()

            } else {
                activity.startActivity(
                    AppointmentLocationIntents.createIntent(
                        activity,
                        model
                    )
                )
            }
        }

        fun openAppointmentFlow(
            activity: Activity,
            scheduleModel: ScheduleModel,
            isVideoVisit: Boolean,
            isCovidFlow: Boolean
        ) {
            // Video path: more than one department opens a location chooser, exactly one goes
            // straight to its details screen, and none opens nothing.
            if (isVideoVisit) {
                val module = buildVideoAppointments(scheduleModel)
                if (module.size > 1) {
                    activity.startActivity(
                        AppointmentLocationIntents.createIntent(
                            activity,
                            scheduleModel,
                            hasMultipleDeptForVideoVisit = true
                        )
                    )
                } else if (module.isNotEmpty()) {
                    activity.startActivity(
                        AppointmentDetailsIntents.createIntent(
                            activity,
                            module[0],
                            BookAppointmentTypes.VirtualVideoVisit
                        )
                    )
                }

            } else {
                //Start the user with video visit
                if (RushApplication.deployedConfig?.schedulingCOVID19QuestionsEnabled == true){
                    startVideoVisit(activity, scheduleModel, isCovidFlow, false)
                }else{
                    //Continues with the normal in-person
                    showBookingOrUnavailable(activity, scheduleModel)
                }

            }
        }
    }
}
