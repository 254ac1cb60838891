/*
 * Loads the symptom list on the IO scheduler and maps it to a SymptomsListModel. It reports
 * loading, success or error as a Resource through one LiveData that the fragment observes.
 * postValue is used because the result can arrive off the main thread.
 */
package edu.ralritor.mobile.ui.carefinder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.model.carefinder.SymptomsList
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class CareFinderViewModel
constructor(private val fetchAllSymptomsDetails: CareOptionsSource) : BaseViewModel() {

    private val liveData = MutableLiveData<Resource<*>>()

    fun fetchSymptoms() {
        // Loading is posted before subscribing, so observers show progress first.
        liveData.postValue(Resource.loading())
        fetchAllSymptomsDetails.fetchVisitOptions()
            .subscribeOn(Schedulers.io())
            .subscribe(SymptomsSubscriber(liveData))
    }

    fun getSymptomsResult(): LiveData<Resource<*>> = liveData

    // Declared inner so it can post to the outer liveData. It also hands that LiveData and the
    // view model's disposables to LiveDataObserver.
    inner class SymptomsSubscriber(liveData: MutableLiveData<Resource<*>>) :
        LiveDataObserver<SymptomsList>(disposables, liveData) {

        public override fun onSuccess(t: SymptomsList) {
            val symptomsList = SymptomsListMapper().toSymptomsListModel(t)
            this@CareFinderViewModel.liveData.postValue(Resource.success(symptomsList))
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // Calls super.onError first, then posts the error. If the exception has no message,
            // toString on null gives the text "null".
            this@CareFinderViewModel.liveData.postValue(Resource.error(e.message.toString()))
        }
    }
}
