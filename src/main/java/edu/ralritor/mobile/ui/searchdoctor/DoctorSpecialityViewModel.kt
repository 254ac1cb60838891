/*
 * Loads two speciality lists when the model is created. Both interactor calls run on the io
 * scheduler and are zipped, so combineSpecialities runs only after both have emitted.
 * combineSpecialities maps each list and posts it to its own LiveData. The boolean it returns then
 * reaches resultLiveData through SpecialityResultObserver. Only specialityLiveData gets a loading
 * state before the fetch.
 */
package edu.ralritor.mobile.ui.searchdoctor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.doctor.DoctorFavoritesInteractor
import edu.ralritor.mobile.domain.interactor.doctor.DoctorRecentInteractor
import edu.ralritor.mobile.domain.model.Speciality
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class DoctorSpecialityViewModel(private val fetchSpeciality: DoctorRecentInteractor,
                                private val docOnDemandSpeciality: DoctorFavoritesInteractor
) : BaseViewModel() {

    private val specialityLiveData = MutableLiveData<Resource<List<SpecialityModel>>>()
    private val docOnDemandLiveData = MutableLiveData<Resource<List<SpecialityModel>>>()
    private val resultLiveData = MutableLiveData<Resource<Boolean?>>()

    /**
     * Posts a successful combined result as success.
     */
    inner class SpecialityResultObserver(liveData: MutableLiveData<Resource<Boolean?>>)
        : LiveDataObserver<Boolean>(disposables, liveData) {

        override fun onSuccess(t: Boolean) {
            resultLiveData.postValue(Resource.success(t))
        }
    }

    /**
     * Always returns true. The useful work is posting both mapped lists before the zip emits.
     */
    private fun combineSpecialities(specialities: List<Speciality>,
                                    docOnDemand: List<Speciality>): Boolean {
        specialityLiveData.postValue(Resource.success(SpecialityMapper().mapSpecialities(specialities)))

        docOnDemandLiveData.postValue(Resource.success(SpecialityMapper().mapSpecialities(docOnDemand)))

        return true
    }

    fun fetchSpecialities() {
        specialityLiveData.postValue(Resource.loading())

        val specialityAsync = fetchSpeciality.execute()
                .subscribeOn(Schedulers.io())
        val docOnDemandAsync = docOnDemandSpeciality.execute()
                .subscribeOn(Schedulers.io())

        // With zip, if either source fails the combined stream fails and neither list is posted.
        specialityAsync.zipWith(docOnDemandAsync, BiFunction<List<Speciality>, List<Speciality>, Boolean> { t1, t2 ->
            combineSpecialities(t1, t2)
        })
                .subscribe(SpecialityResultObserver(resultLiveData))
    }

    fun getResult(): LiveData<Resource<Boolean?>> {
        return resultLiveData
    }

    fun getDocOnDemandSpecialities(): LiveData<Resource<List<SpecialityModel>>> {
        return docOnDemandLiveData
    }

    fun getSpecialities(): LiveData<Resource<List<SpecialityModel>>> {
        return specialityLiveData
    }

    /**
     * This sits after the property initializers, so the LiveData fields already exist when
     * fetchSpecialities posts to them. Observers get data without having to call fetch themselves.
     */
    init {
        fetchSpecialities()
    }
}
