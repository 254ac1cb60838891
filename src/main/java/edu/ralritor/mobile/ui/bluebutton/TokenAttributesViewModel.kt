/*
 * Requests token attributes through the claims interactor and publishes them as LiveData of
 * Resource. fetchTokenAttributes posts loading, then runs the interactor on the io scheduler. Its
 * inner observer maps each success with TokenAttributesMapper and posts the model.
 */
package edu.ralritor.mobile.ui.bluebutton

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonClaimsInteractor
import edu.ralritor.mobile.domain.model.bluebutton.TokenAttributes
import edu.ralritor.mobile.domain.model.bluebutton.TokenAttributesParam
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource

class TokenAttributesViewModel(private val tokenAttributes: BlueButtonClaimsInteractor) : BaseViewModel()
{
    private val liveData = MutableLiveData<Resource<TokenAttributesModel>>()

    /**
     * Each call starts a new subscription with a new observer. All of them write into the one
     * shared liveData.
     */
    fun fetchTokenAttributes(tokenAttributesParam: TokenAttributesParam) {
        // postValue lets updates come from the io thread that the subscription runs on.
        liveData.postValue(Resource.loading())
        tokenAttributes.execute(tokenAttributesParam)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(TokenAttributesObserver(liveData))
    }

    fun getTokenAttributesLiveData(): LiveData<Resource<TokenAttributesModel>> = liveData

    inner class TokenAttributesObserver(liveData: MutableLiveData<Resource<TokenAttributesModel>>) :
            LiveDataObserver<TokenAttributes>(disposables, liveData) {

        /**
         * Reaches the outer liveData through this@TokenAttributesViewModel. That is the same
         * instance passed to the base observer.
         */
        override fun onSuccess(t: TokenAttributes) {
            this@TokenAttributesViewModel.liveData.postValue(Resource.success(TokenAttributesMapper().toModel(t)))
        }
    }
}
