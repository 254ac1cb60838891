/*
 * Backs the patient details step with two independent lookups, each posting loading and then a
 * result or error to its own LiveData. fetchCityStateCounty sends a zip code and maps the returned
 * domain list into CityStateCountyInfoModel items. fetchVerificationQuestions turns the entered
 * patient info into a PatientInfoForQuestions request and maps the reply into
 * VerificationQuestionsModel. Both run on the io scheduler and convert through MappingObserver, so
 * observers only receive UI models.
 */
package edu.ralritor.mobile.ui.patientregistration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.patient.PatientLookupByIdInteractor
import edu.ralritor.mobile.domain.interactor.patient.PatientSummaryInteractor
import edu.ralritor.mobile.domain.model.VerificationQuestions
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class PatientDetailsViewModel(private val verificationQuestions: PatientSummaryInteractor,
                                        private val patientInfoModelMapper: PatientInfoModelMapper,
                                        private val verificationQuestionsModelMapper: VerificationQuestionsModelMapper,
                                        private val fetchCityStateCounty: PatientLookupByIdInteractor,
                                        private val cityStateCountyInfoModelMapper: CityStateCountyInfoMapper) : BaseViewModel() {
    private val verificationQuestionsLiveData = MutableLiveData<Resource<VerificationQuestionsModel>>()
    private val cityStateCountyLiveData = MutableLiveData<Resource<List<CityStateCountyInfoModel>>>()

    val cityStateCountyResult: LiveData<Resource<List<CityStateCountyInfoModel>>> get() = cityStateCountyLiveData
    val verificationQuestionsResult: LiveData<Resource<VerificationQuestionsModel>> get() = verificationQuestionsLiveData

    fun fetchCityStateCounty(zipCode: String) {
        // Nothing cancels an earlier request, so repeated calls each post loading and their
        // replies land on the same LiveData in the order they finish.
        cityStateCountyLiveData.postValue(Resource.loading())
        fetchCityStateCounty.run(zipCode)
            .subscribeOn(Schedulers.io())
            .subscribe(MappingObserver<List<edu.ralritor.mobile.domain.model.CityStateCountyInfo>, List<CityStateCountyInfoModel>>(cityStateCountyLiveData) {
                // The mapping assumes a non-null list; a null would throw here.
                cityStateCountyInfoModelMapper.toModels(it!!)
            })
    }

    fun fetchVerificationQuestions(patientInfoForQuestions: PatientInfoModel) {

        verificationQuestionsLiveData.postValue(Resource.loading())

        // The request carries name, birth date, address, language and ssn, but not gender or phone
        // numbers.
        val request = patientInfoModelMapper.toRegistrationRequest(patientInfoForQuestions)

        verificationQuestions.run(request)
            .subscribeOn(Schedulers.io())
            .subscribe(MappingObserver<VerificationQuestions,VerificationQuestionsModel>(verificationQuestionsLiveData) {
                // The mapping assumes non-null questions; a null would throw here.
                verificationQuestionsModelMapper.toVerificationQuestionsModel(it!!)
            })


    }
}
