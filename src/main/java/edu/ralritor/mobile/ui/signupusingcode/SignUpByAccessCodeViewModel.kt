/*
 * Submits the sign-up-by-access-code form and publishes the result. signUp converts the params
 * model to domain params, runs the interactor with subscription on the RxJava io scheduler, and
 * passes the stream to an inner observer built with the view model's disposables and result store.
 */
package edu.ralritor.mobile.ui.signupusingcode

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import edu.ralritor.mobile.domain.interactor.signupusingcode.SignUpCodeInteractor
import edu.ralritor.mobile.domain.model.signupusingcode.SignUpByAccessCode
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.SingleEventLiveData

class SignUpByAccessCodeViewModel(
    private val signUpCodeInteractor: SignUpCodeInteractor
) : BaseViewModel() {

    private val resultLiveData = SingleEventLiveData<Resource<SignUpByAccessCodeModel>>()

    val result: LiveData<Resource<SignUpByAccessCodeModel>>
        get() = resultLiveData

    fun signUp(signUpByAccessCodeParamsModel: SignUpByAccessCodeParamsModel) {
        signUpCodeInteractor.run(SignUpByAccessCodeParamsMapper().toDomainParams(signUpByAccessCodeParamsModel))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(SignUpByAccessCodeObserver(resultLiveData))
    }

    private inner class SignUpByAccessCodeObserver(liveData: MutableLiveData<Resource<SignUpByAccessCodeModel>>) :
        LiveDataObserver<SignUpByAccessCode>(disposables, liveData) {

        /**
         * Called on success with the domain result, which is mapped to the UI model and posted
         * with postValue, since this may run on the io thread rather than main.
         */
        override fun onSuccess(t: SignUpByAccessCode) {
            resultLiveData.postValue(
                Resource.success(
                    SignUpByAccessCodeMapper().toSignUpAccessCodeModel(t)
                )
            )
        }
    }

}
