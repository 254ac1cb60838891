/*
 * Runs the clear-access-code request and exposes its outcome. clearAccessCode maps the UI
 * identifier to the domain form, starts the interactor with subscription on the RxJava io
 * scheduler, and hands the stream to an inner observer that maps a successful domain result back
 * to a ClearAccessCodeModel and posts it as Resource.success to result.
 */
package edu.ralritor.mobile.ui.signupusingcode

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import edu.ralritor.mobile.domain.interactor.signupusingcode.SignUpCodeConfirmInteractor
import edu.ralritor.mobile.domain.model.signupusingcode.ClearAccessCode
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.SingleEventLiveData

class ClearAccessCodeViewModel(
    private val signUpCodeConfirmInteractor: SignUpCodeConfirmInteractor
    ): BaseViewModel() {

    /**
     * Written with postValue from the success callback, which can run off the main thread; the UI
     * reads it only through the read-only result property.
     */
    private val resultLiveData = SingleEventLiveData<Resource<ClearAccessCodeModel>>()

    val result: LiveData<Resource<ClearAccessCodeModel>>
        get() = resultLiveData

    fun clearAccessCode(patientIdentifierModel: ClearAccessCodeModel.Identifier){
        signUpCodeConfirmInteractor.run(ClearAccessCodeMapper().toDomainIdentifier(patientIdentifierModel))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(ClearAccessCodeObserver(resultLiveData))

    }

    private inner class ClearAccessCodeObserver(liveData: MutableLiveData<Resource<ClearAccessCodeModel>>) :
        LiveDataObserver<ClearAccessCode>(disposables, liveData) {

        override fun onSuccess(t: ClearAccessCode) {
            resultLiveData.postValue(
                Resource.success(
                    ClearAccessCodeMapper().toClearAccessCodeModel(t)
                )
            )
        }
    }

}
