/*
 * Loads a doctor's schedule through DoctorQueryInteractor and publishes loading and result states
 * as Resource values on liveData. loadSchedule maps the UI parameter to the interactor's input,
 * runs the request on the io scheduler and subscribes a ScheduleObserver. That observer converts
 * the returned Schedule into a ScheduleModel.
 */
package edu.ralritor.mobile.ui.searchdoctor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.doctor.DoctorQueryInteractor
import edu.ralritor.mobile.domain.model.Schedule
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.SingleEventLiveData
import io.reactivex.schedulers.Schedulers

class DoctorScheduleViewModel(
        val doctorSchedule: DoctorQueryInteractor) : BaseViewModel() {

    private val scheduleLiveData = SingleEventLiveData<Resource<ScheduleModel>>()

    val liveData: LiveData<Resource<ScheduleModel>>
        get() = scheduleLiveData

    fun loadSchedule(scheduleParam: ScheduleParamModel) {
        // Loading is set before the request starts, so observers see it before any result.
        scheduleLiveData.value = Resource.loading()
        doctorSchedule.execute(ScheduleInputMapper().map(scheduleParam))
                .subscribeOn(Schedulers.io())
                .subscribe(ScheduleObserver(scheduleLiveData))
    }

    inner class ScheduleObserver(liveData: MutableLiveData<Resource<ScheduleModel>>) :
            LiveDataObserver<Schedule>(disposables, liveData) {

        /**
         * No observeOn is applied, so this callback can run off the main thread. postValue hands
         * the value over to the main thread instead of setting it directly.
         */
        override fun onSuccess(schedule: Schedule) {
            scheduleLiveData.postValue(Resource.success(ScheduleMapper().toScheduleModel(schedule)))
        }
    }
}
