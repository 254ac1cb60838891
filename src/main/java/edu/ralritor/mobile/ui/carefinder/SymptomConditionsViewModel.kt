/*
 * Loads the conditions for one id and publishes them as a Resource through LiveData.
 * fetchConditions posts a loading state and runs the FetchConditionsTreated call on the RxJava io
 * scheduler. The inner observer then either maps the SymptomConditions result through
 * ConditionsMapper into a success state or posts an error state.
 */
package edu.ralritor.mobile.ui.carefinder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.model.carefinder.SymptomConditions
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.ui.carefinder.SymptomConditionsModel.Conditions
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import javax.inject.Inject

class SymptomConditionsViewModel @Inject constructor(
    private val fetchSymptomConditionsDetails: FetchConditionsTreated
) : BaseViewModel() {

    /**
     * The mutable holder stays private, and callers get the read-only view from liveData().
     */
    private val liveData = MutableLiveData<Resource<SymptomConditionsModel>>()

    fun liveData(): LiveData<Resource<SymptomConditionsModel>> = liveData

    fun fetchConditions(conditionId: Int) {
        // postValue is used here and in the observer because results arrive on an io thread, and
        // postValue can be called from any thread.
        liveData.postValue(Resource.loading())
        fetchSymptomConditionsDetails.execute(conditionId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(SymptomConditionsObserver(liveData))
    }

    inner class SymptomConditionsObserver(
        liveData: MutableLiveData<Resource<SymptomConditionsModel>>
    ) : LiveDataObserver<SymptomConditions>(disposables, liveData) {

        override fun onError(error: Throwable) {
            super.onError(error)
            // If error.message is null, toString produces the text "null" as the error message.
            this@SymptomConditionsViewModel.liveData.postValue(Resource.error(error.message.toString()))
        }

        override fun onSuccess(data: SymptomConditions) {
            handleDetails(data)
        }

        private fun handleDetails(list: SymptomConditions) {
            val details = ConditionsMapper().map(list)
            val state = Resource.success(details)
            this@SymptomConditionsViewModel.liveData.postValue(state)
        }
    }
}
