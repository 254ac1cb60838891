/*
 * Runs doctor searches through two interactors on the io scheduler and publishes loading and
 * success states as Resource values through two LiveData streams. searchCombined zips a parameter
 * search and a speciality lookup into one CombinedDocSearchModel, turning a failure on either side
 * into an empty result. searchDoctorOnly runs the parameter search alone. The inner callbacks post
 * the mapped results and hand the view model's disposables to LiveDataObserver.
 */
package edu.ralritor.mobile.ui.searchdoctor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.doctor.DoctorBookingInteractor
import edu.ralritor.mobile.domain.interactor.doctor.DoctorLookupInteractor
import edu.ralritor.mobile.domain.model.CurrentResultSet
import edu.ralritor.mobile.domain.model.DoctorSearch
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class DoctorSearchViewModel(val searchDoctor: DoctorBookingInteractor,
                             val searchDoctorBySpeciality: DoctorLookupInteractor) : BaseViewModel() {
    private val doctorSearchLiveData = MutableLiveData<Resource<DoctorSearchModel>>()

    private val combinedSearchLiveData = MutableLiveData<Resource<CombinedDocSearchModel>>()

    fun getCombinedLiveData(): LiveData<Resource<CombinedDocSearchModel>> {
        return combinedSearchLiveData
    }

    fun getDoctorLiveData(): LiveData<Resource<DoctorSearchModel>> {
        return doctorSearchLiveData
    }

    /**
     * Both requests run in parallel, and each error is replaced by an empty DoctorSearch carrying
     * the message, so one failed lookup still yields a combined result.
     */
    fun searchCombined(searchParam: DoctorSearchParamModel, specialityId: String) {
        combinedSearchLiveData.postValue(Resource.loading())

        val doctorSearchSingle = searchDoctor.execute(DoctorSearchParamMapper().map(searchParam))
                .subscribeOn(Schedulers.io())
                .onErrorReturn { errorDoctorResult(it) }

        val specialitySearchSingle = searchDoctorBySpeciality.execute(specialityId)
                .subscribeOn(Schedulers.io())
                .onErrorReturn { errorSpecialityResult(it) }

        // t1 is the parameter search and t2 the speciality search; combineResults receives them in
        // that order as docAll and docOnDemand.
        val observable = Single.zip(doctorSearchSingle, specialitySearchSingle, BiFunction { t1: DoctorSearch, t2: DoctorSearch ->
            combineResults(t1, t2)
        })

        observable.subscribeOn(Schedulers.io())
                .subscribe(CombinedSearchCallback(combinedSearchLiveData))
    }

    /**
     * Unlike searchCombined, errors are not replaced here and go straight to DoctorSearchCallback.
     */
    fun searchDoctorOnly(searchParam: DoctorSearchParamModel) {
        doctorSearchLiveData.postValue(Resource.loading())

        searchDoctor.execute(DoctorSearchParamMapper().map(searchParam))
                .subscribeOn(Schedulers.io())
                .subscribe(DoctorSearchCallback(doctorSearchLiveData))
    }

    inner class CombinedSearchCallback(liveData: MutableLiveData<Resource<CombinedDocSearchModel>>) : LiveDataObserver<CombinedDocSearchModel>(disposables, liveData) {

        override fun onSuccess(data: CombinedDocSearchModel) {
            onCombinedResult(data)
        }

        private fun onCombinedResult(combinedDocSearchModel: CombinedDocSearchModel) {
            // postValue rather than setValue, since onSuccess runs on an io thread when no
            // observeOn is applied.
            combinedSearchLiveData.postValue(Resource.success(combinedDocSearchModel))
        }
    }

    inner class DoctorSearchCallback(liveData: MutableLiveData<Resource<DoctorSearchModel>>) : LiveDataObserver<DoctorSearch>(disposables, liveData) {

        override fun onSuccess(data: DoctorSearch) {
            onDoctorResult(data)
        }

        private fun onDoctorResult(doctorSearch: DoctorSearch) {
            // DoctorModelMapper converts the domain result into the DoctorSearchModel that
            // observers receive.
            doctorSearchLiveData.postValue(Resource.success(DoctorModelMapper().toDoctorSearchModel(doctorSearch)))
        }
    }

    companion object {
        /**
         * The constructor takes the on-demand model first: zipping (all, speciality) builds
         * CombinedDocSearchModel(model of speciality, model of all).
         */
        fun combineResults(docAll: DoctorSearch, docOnDemand: DoctorSearch): CombinedDocSearchModel {
            val mapper = DoctorModelMapper()
            return CombinedDocSearchModel(mapper.toDoctorSearchModel(docOnDemand), mapper.toDoctorSearchModel(docAll))
        }

        /**
         * Both error builders return an empty doctor list with the same empty result set and keep
         * the throwable's message.
         */
        private fun errorSpecialityResult(it: Throwable) = DoctorSearch(ArrayList(), CurrentResultSet(0, 0, "0", "0"), it.message)
        private fun errorDoctorResult(it: Throwable) = DoctorSearch(ArrayList(), CurrentResultSet(0, 0, "0", "0"), it.message)
    }
}
