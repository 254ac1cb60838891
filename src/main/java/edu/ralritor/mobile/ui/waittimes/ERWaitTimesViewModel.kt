/*
 * Loads ER wait times for the screen and exposes them as LiveData wrapped in Resource states.
 * loadAttributes first posts a loading state, then subscribes to the interactor on the io
 * scheduler. On success, the inner observer maps the domain info through
 * ERWaitTimesAttributesMapper and posts a success state to the same LiveData that
 * getAttributesLiveData returns.
 */
package edu.ralritor.mobile.ui.waittimes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.waittimes.WaitTimesInteractor
import edu.ralritor.mobile.domain.model.ERWaitTimesInfo
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource

class ERWaitTimesViewModel constructor(private val useCase: WaitTimesInteractor) : BaseViewModel() {

    private val attributesLiveData = MutableLiveData<Resource<ERWaitTimesAttributesModel>>()



    private inner class AttributesObserver(liveData: MutableLiveData<Resource<ERWaitTimesAttributesModel>>) : LiveDataObserver<ERWaitTimesInfo>(disposables, liveData) {
        override fun onSuccess(value: ERWaitTimesInfo) {
            postAttributes(value)
        }

        private fun postAttributes(value: ERWaitTimesInfo) {
            val erWaitTimesAttributes: ERWaitTimesAttributesModel =
                ERWaitTimesAttributesMapper().toAttributesModel (value)
            // Uses postValue rather than a direct set because, with only subscribeOn, this
            // callback can run on an io thread.
            attributesLiveData.postValue(Resource.success(erWaitTimesAttributes))
        }
    }

    fun loadAttributes() {
        this.attributesLiveData.postValue(Resource.loading())
        useCase.execute().subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(AttributesObserver(attributesLiveData))
    }


    fun getAttributesLiveData(): LiveData<Resource<ERWaitTimesAttributesModel>> {
        return attributesLiveData
    }

}
