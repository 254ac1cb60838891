/*
 * Loads hospital locations for the UI and exposes them as LiveData of Resource. loadLocations
 * posts a loading state, runs the interactor on the IO scheduler, and the inner observer maps the
 * result with HospitalLocationsMapper and posts success. postValue is used because the emission
 * arrives on a background thread.
 */
package edu.ralritor.mobile.ui.directions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.location.LocationInteractor
import edu.ralritor.mobile.domain.model.HospitalLocations
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class HospitalLocationsViewModel (
        private val fetchHospitalLocations: LocationInteractor
) : BaseViewModel() {

    private val liveData = MutableLiveData<Resource<HospitalLocationsModel>>()

    fun loadLocations() {
        liveData.postValue(Resource.loading())
        fetchHospitalLocations.execute()
                .subscribeOn(Schedulers.io())
                .subscribe(HospitalLocationsObserver(liveData))
    }

    fun getLiveData(): LiveData<Resource<HospitalLocationsModel>> = liveData

    /**
     * Passes the view model's disposables and liveData to LiveDataObserver; only the success path
     * is overridden here.
     */
    inner class HospitalLocationsObserver(liveData: MutableLiveData<Resource<HospitalLocationsModel>>) : LiveDataObserver<HospitalLocations>(disposables, liveData) {
        override fun onSuccess(t: HospitalLocations) = onLocationsFetched(t)

        private fun onLocationsFetched(location: HospitalLocations) {
            this@HospitalLocationsViewModel.liveData.postValue(Resource.success(HospitalLocationsMapper().convertLocations(location)))
        }
    }
}
