/*
 * Submits a new patient registration and publishes the outcome as a Resource on
 * createPatientResult. createPatient first posts loading, then maps the UI model to the domain
 * PatientInfo and runs the interactor on the io scheduler. A MappingObserver converts the returned
 * CreatedPatientInfo into CreatedPatientInfoModel before it reaches the LiveData.
 */
package edu.ralritor.mobile.ui.patientregistration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.patient.PatientSearchInteractor
import edu.ralritor.mobile.domain.model.CreatedPatientInfo
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class CreatePatientViewModel(
    private val createPatient: PatientSearchInteractor,
    private val patientInfoModelMapper: PatientInfoModelMapper,
    private val createPatientInfoModelMapper: CreatedPatientInfoMapper

) : BaseViewModel() {

    private val createPatientLiveData = MutableLiveData<Resource<CreatedPatientInfoModel>>()
    val createPatientResult : LiveData<Resource<CreatedPatientInfoModel>> get() = createPatientLiveData

    fun createPatient(patientInfo: PatientInfoModel){
        // postValue lets this run from any thread, and observers see the loading state before any
        // result.
        createPatientLiveData.postValue(Resource.loading())
        createPatient.run(patientInfoModelMapper.toPatientRegistration(patientInfo))
            .subscribeOn(Schedulers.io())
            .subscribe(MappingObserver<CreatedPatientInfo, CreatedPatientInfoModel>(createPatientLiveData) {
                // The lambda assumes a non-null result; a null would throw here.
                createPatientInfoModelMapper.toCreatedPatientInfoModel(it!!)
            })


    }
}
