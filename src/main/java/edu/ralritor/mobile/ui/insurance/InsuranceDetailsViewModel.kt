/*
 * Loads a patient's insurance data and publishes it as a Resource in insuranceLiveData.
 * loadInsurances first posts a loading state, then runs the interactor on the IO scheduler. The
 * domain Insurance it returns is converted to InsuranceModel by InsuranceMapper before it reaches
 * the LiveData.
 */
package edu.ralritor.mobile.ui.insurance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.patient.PatientDetailsInteractor
import edu.ralritor.mobile.domain.model.Insurance
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifierMapper
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifierModel
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class InsuranceDetailsViewModel(
    private val createPatient: PatientDetailsInteractor,
    private val patientIdentifierModelMapper: PatientIdentifierMapper,
    private val insuranceModelMapper: InsuranceMapper
) : BaseViewModel() {
    // region Data Members

    val insuranceLiveData = MutableLiveData<Resource<InsuranceModel>>()

    // endregion

    // region Methods

    fun loadInsurances(patientIdentifierModel: PatientIdentifierModel) {
        // Posting loading before the request starts means observers see that state before any
        // result; postValue also works when the caller is off the main thread.
        insuranceLiveData.postValue(Resource.loading())

        // The UI identifier is converted to the domain form, the call runs on Schedulers.io(), and
        // the lambda maps each emitted Insurance with InsuranceMapper.
        createPatient.run(patientIdentifierModelMapper.toPatientIdentifier(patientIdentifierModel))
            .subscribeOn(Schedulers.io())
            .subscribe(MappingObserver(insuranceLiveData) { insurance: Insurance ->
                insuranceModelMapper.mapToModel(insurance!!)
            })
    }

    /**
     * Exposes the same object as read-only LiveData so callers can observe it but not post to it.
     */
    fun getInsuranceLiveData(): LiveData<Resource<InsuranceModel>> {
        return insuranceLiveData
    }

    // endregion
}
