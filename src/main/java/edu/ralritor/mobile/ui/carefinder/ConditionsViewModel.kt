package edu.ralritor.mobile.ui.carefinder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.model.carefinder.ConditionsResponse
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
        // Loading is posted first, so the view can show progress before any success or error
        // arrives.
        conditionsLiveData.postValue(Resource.loading())
        fetchConditionsTreatedList.fetchServices()
            .p(Schedulers.a())
            .q(ConditionsObserver(conditionsLiveData))
    }

    /**
     * Posts to the enclosing conditionsLiveData. The liveData argument is passed only to the base
     * class.
     */
    inner class ConditionsObserver(
        liveData: MutableLiveData<Resource<Any>>
    ) : LiveDataObserver<ConditionsResponse>(disposables, liveData) {
        override fun onSuccess(t: ConditionsResponse) {
            val modelsList = ConditionsTreatedMapper().mapToModel(data = t)
            // The explicit <Any> matches the LiveData's Resource<Any> type, whatever type the
            // mapper returns.
            conditionsLiveData.postValue(Resource.success<Any>(data = modelsList))
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // A null message becomes "null" through toString() rather than throwing.
            conditionsLiveData.postValue(Resource.error(msg = e.message.toString()))
        }
    }
}
