/*
 * Submits an AnatomicListParam through SymptomCheckerSubmitInteractor and publishes the outcome on
 * a single LiveData. It posts a loading resource first. ResultObserver then posts the
 * TellUsMoreQuestionsInfo, passed through ChatModelMapper, as a success resource.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomCheckerSubmitInteractor
import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicListParam
import edu.ralritor.mobile.domain.model.symptomchecker.TellUsMoreQuestionsInfo
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class SymptomResultViewModel(private val interactor: SymptomCheckerSubmitInteractor) : BaseViewModel() {

    private val liveData: MutableLiveData<Resource<*>> = MutableLiveData()

    fun loadList(chiefComplaint: AnatomicListParam) {
        liveData.postValue(Resource.loading())

        // The work is subscribed on the IO scheduler with no observeOn, so the observer runs off
        // the main thread and must post with postValue.
        interactor.run(chiefComplaint)
            .subscribeOn(Schedulers.io())
            .subscribe(ResultObserver(liveData))
    }

    fun getLiveData(): LiveData<Resource<*>> {
        return liveData
    }

    inner class ResultObserver(liveData: MutableLiveData<Resource<*>>) :
        LiveDataObserver<TellUsMoreQuestionsInfo>(disposables, liveData) {

        override fun onSuccess(tellUsMoreQuestionsInfo: TellUsMoreQuestionsInfo) {
            this@SymptomResultViewModel.liveData.postValue(Resource.success(ChatModelMapper().toChatModel(tellUsMoreQuestionsInfo)))
        }
    }

}
