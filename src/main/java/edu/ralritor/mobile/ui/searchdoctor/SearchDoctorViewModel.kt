/*
 * Loads the doctor-search option lists (providers, insurances, languages, clinical areas) and a
 * single doctor by NPI, each into its own LiveData as a Resource. Every load method posts loading,
 * subscribes on the io scheduler and hands the result to an inner subscriber. That subscriber maps
 * the domain list or object with its mapper and posts success, or posts an error with the
 * exception's localized message. The five flows share only the disposables collection given to
 * each LiveDataObserver, and they can run in any order or at the same time.
 */
package edu.ralritor.mobile.ui.searchdoctor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.doctor.DoctorAvailabilityInteractor
import edu.ralritor.mobile.domain.interactor.doctor.DoctorByNpiInteractor
import edu.ralritor.mobile.domain.interactor.doctor.DoctorHistoryInteractor
import edu.ralritor.mobile.domain.interactor.doctor.DoctorListInteractor
import edu.ralritor.mobile.domain.interactor.doctor.DoctorSpecialtiesInteractor
import edu.ralritor.mobile.domain.model.DoctorSearch
import edu.ralritor.mobile.domain.model.SearchClinicalAreas as ClinicalArea
import edu.ralritor.mobile.domain.model.SearchInsurances as InsurancePlan
import edu.ralritor.mobile.domain.model.SearchLanguages as Language
import edu.ralritor.mobile.domain.model.SearchProviders as Store
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class SearchDoctorViewModel(
    private val fetchProviders: DoctorAvailabilityInteractor,
    private val fetchInsurances: DoctorSpecialtiesInteractor,
    private val fetchLanguages: DoctorHistoryInteractor,
    private val fetchClinicalAreas: DoctorListInteractor,
    private val fetchDoctorByNPI: DoctorByNpiInteractor
) : BaseViewModel() {
    /**
     * Plain MutableLiveData keeps the latest value and delivers it to each new observer, so a
     * screen that subscribes late still sees the last result.
     */
    private val _providersLiveData = MutableLiveData<Resource<SearchProvidersModel?>>()
    private val _insurancesLiveData = MutableLiveData<Resource<SearchInsurancesModel?>>()
    private val _languagesLiveData = MutableLiveData<Resource<SearchLanguagesModel?>>()
    private val _clinicalAreasLiveData = MutableLiveData<Resource<SearchClinicalAreasModel?>>()
    private val _doctorLiveData = MutableLiveData<Resource<DoctorSearchModel?>>()

    val providersLiveData: LiveData<Resource<SearchProvidersModel?>>
        get() = _providersLiveData
    val insurancesLiveData: LiveData<Resource<SearchInsurancesModel?>>
        get() = _insurancesLiveData
    val languagesLiveData: LiveData<Resource<SearchLanguagesModel?>>
        get() = _languagesLiveData
    val clinicalAreasLiveData: LiveData<Resource<SearchClinicalAreasModel?>>
        get() = _clinicalAreasLiveData
    val doctorLiveData: LiveData<Resource<DoctorSearchModel?>>
        get() = _doctorLiveData

    /**
     * There is no observeOn, so the subscriber's callbacks run on an io thread; postValue is used
     * because it can be called from any thread and delivers on the main thread. If success is
     * posted before the main thread has handled the loading post, only the success value is
     * delivered.
     */
    fun loadProviders() {
        _providersLiveData.postValue(Resource.loading())
        fetchProviders.execute().subscribeOn(Schedulers.io()).subscribe(ProvidersSubscriber(_providersLiveData))
    }

    fun loadInsurances() {
        _insurancesLiveData.postValue(Resource.loading())
        fetchInsurances.execute().subscribeOn(Schedulers.io()).subscribe(InsurancesSubscriber(_insurancesLiveData))
    }

    fun loadLanguages() {
        _languagesLiveData.postValue(Resource.loading())
        fetchLanguages.execute().subscribeOn(Schedulers.io()).subscribe(LanguagesSubscriber(_languagesLiveData))
    }

    fun loadClinicalAreas() {
        _clinicalAreasLiveData.postValue(Resource.loading())
        fetchClinicalAreas.execute().subscribeOn(Schedulers.io()).subscribe(ClinicalAreasSubscriber(_clinicalAreasLiveData))
    }

    /**
     * Calling this again before the first request finishes starts a second subscription; both post
     * into the same LiveData, and observers keep whichever result finishes last.
     */
    fun loadDoctor(npi: String) {
        _doctorLiveData.postValue(Resource.loading())
        fetchDoctorByNPI.execute(npi).subscribeOn(Schedulers.io()).subscribe(DoctorSubscriber(_doctorLiveData))
    }

    /**
     * The constructor's liveData goes to LiveDataObserver, while the overrides post to the field;
     * loadProviders passes that same field, so both refer to one object. The other four
     * subscribers follow the same pattern.
     */
    private inner class ProvidersSubscriber constructor(liveData: MutableLiveData<Resource<SearchProvidersModel?>>) : LiveDataObserver<List<Store>>(disposables, liveData) {

        override fun onSuccess(t: List<Store>) {
            _providersLiveData.postValue(Resource.success(SearchProvidersMapper().toModel(t)))
        }

        /**
         * localizedMessage can be null for an exception built without a message, so the error
         * Resource may carry no text.
         */
        override fun onError(e: Throwable) {
            _providersLiveData.postValue(Resource.error(e.localizedMessage))
        }
    }

    private inner class InsurancesSubscriber constructor(liveData: MutableLiveData<Resource<SearchInsurancesModel?>>) : LiveDataObserver<List<InsurancePlan>>(disposables, liveData) {

        override fun onSuccess(t: List<InsurancePlan>) {
            _insurancesLiveData.postValue(Resource.success(SearchInsurancesMapper().toSearchInsurancesModel(t)))
        }

        override fun onError(e: Throwable) {
            _insurancesLiveData.postValue(Resource.error(e.localizedMessage))
        }
    }

    private inner class LanguagesSubscriber constructor(liveData: MutableLiveData<Resource<SearchLanguagesModel?>>) : LiveDataObserver<List<Language>>(disposables, liveData) {

        override fun onSuccess(t: List<Language>) {
            _languagesLiveData.postValue(Resource.success(SearchLanguagesMapper().toSearchLanguagesModel(t)))
        }

        override fun onError(e: Throwable) {
            _languagesLiveData.postValue(Resource.error(e.localizedMessage))
        }
    }

    private inner class ClinicalAreasSubscriber constructor(liveData: MutableLiveData<Resource<SearchClinicalAreasModel?>>) : LiveDataObserver<List<ClinicalArea>>(disposables, liveData) {

        override fun onSuccess(t: List<ClinicalArea>) {
            _clinicalAreasLiveData.postValue(Resource.success(SearchClinicalAreasMapper().toModel(t)))
        }

        override fun onError(e: Throwable) {
            _clinicalAreasLiveData.postValue(Resource.error(e.localizedMessage))
        }
    }

    private inner class DoctorSubscriber constructor(liveData: MutableLiveData<Resource<DoctorSearchModel?>>) : LiveDataObserver<DoctorSearch>(disposables, liveData) {

        override fun onSuccess(t: DoctorSearch) {
            // The mapper turns the domain DoctorSearch into the UI's DoctorSearchModel.
            _doctorLiveData.postValue(Resource.success(DoctorModelMapper().toDoctorSearchModel(t)))
        }

        override fun onError(e: Throwable) {
            _doctorLiveData.postValue(Resource.error(e.localizedMessage))
        }
    }
}
