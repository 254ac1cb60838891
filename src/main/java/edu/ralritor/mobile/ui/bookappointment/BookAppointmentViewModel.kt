/*
 * Books an appointment and reports progress through bookingResult. bookAppointment posts a loading
 * state, maps the UI model to the domain type, runs the create interactor on the IO scheduler and
 * hands the result to BookAppointmentObserver, which posts success with the booked info.
 */
package edu.ralritor.mobile.ui.bookappointment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import edu.ralritor.mobile.domain.interactor.appointment.AppointmentCreateInteractor
import edu.ralritor.mobile.domain.interactor.patienttracking.PatientTrackingInteractor
import edu.ralritor.mobile.domain.model.BookedAppointmentInfo
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource

class BookAppointmentViewModel(
    private val bookAppointment: AppointmentCreateInteractor,
    private val sendAppointmentInfoToPts: PatientTrackingInteractor
) : BaseViewModel() {

    private val _bookingResult = MutableLiveData<Resource<BookedAppointmentInfo>>()
    private val _ptsResult = MutableLiveData<Resource<BookedAppointmentInfo>>()

    val bookingResult: LiveData<Resource<BookedAppointmentInfo>>
        get() = _bookingResult

    val ptsResult: LiveData<Resource<BookedAppointmentInfo>>
        get() = _ptsResult

    fun bookAppointment(appointmentInfoModel: AppointmentInfoModel) {
        _bookingResult.postValue(Resource.loading())
        val appointmentInfo = AppointmentInfoMapper().toDomainModel(appointmentInfoModel)
        // With no observeOn, callbacks arrive on an IO thread, which is why each update uses
        // postValue rather than setting the value directly.
        bookAppointment
            .execute(appointmentInfo)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(BookAppointmentObserver(_bookingResult))
    }

    /**
     * Inner so it can reach the view model's disposables and _bookingResult; the base
     * LiveDataObserver receives both the disposables and the LiveData to write to.
     */
    inner class BookAppointmentObserver(liveData: MutableLiveData<Resource<BookedAppointmentInfo>>)
        : LiveDataObserver<BookedAppointmentInfo>(disposables, liveData) {
        override fun onSuccess(bookedAppointmentInfo: BookedAppointmentInfo) {
            postBookedAppointment(bookedAppointmentInfo)
        }

        private fun postBookedAppointment(bookedAppointmentInfo: BookedAppointmentInfo) {
            _bookingResult.postValue(Resource.success(bookedAppointmentInfo))
        }
    }
}
