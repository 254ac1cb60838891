/*
 * Loads the conditions-treated list and exposes its state as LiveData: loadConditions posts
 * loading, runs fetchServices on the io scheduler, and ConditionsObserver posts either the mapped
 * models as success or the error message.
 */
package edu.ralritor.mobile.ui.carefinder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.model.carefinder.ConditionsTreatedList
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class ConditionsViewModel(private val fetchConditionsTreatedList: ServicesUseCase) : BaseViewModel() {


    private val conditionsLiveData =
        MutableLiveData<Resource<Any>>()

    val conditions: LiveData<Resource<Any>>
        get() = conditionsLiveData

    fun loadConditions() {
        // Posted before subscribing so observers see loading ahead of any result.
        conditionsLiveData.postValue(Resource.loading())
        fetchConditionsTreatedList.fetchServices()
            .subscribeOn(Schedulers.io())
            .subscribe(ConditionsObserver(conditionsLiveData))
    }

    inner class ConditionsObserver(
        liveData: MutableLiveData<Resource<Any>>
    ) : LiveDataObserver<ConditionsTreatedList>(disposables, liveData) {
        override fun onSuccess(t: ConditionsTreatedList) {
            val modelsList = ConditionsTreatedMapper().mapToModel(t)
            conditionsLiveData.postValue(Resource.success<Any>(data = modelsList))
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // postValue can be called off the main thread, and no observeOn is applied here; a
            // throwable without a message is posted as the text "null".
            conditionsLiveData.postValue(Resource.error(e.message.toString()))
        }
    }
}
