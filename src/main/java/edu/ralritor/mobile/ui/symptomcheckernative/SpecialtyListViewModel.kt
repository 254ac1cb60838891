/*
 * Runs the history interactor with no argument on an io thread and publishes the result as a
 * Resource, converted by ChatBotConversationsIdModelMapper. Observers see loading first.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomHistoryInteractor
import edu.ralritor.mobile.domain.model.symptomchecker.ChatBotConversationsIDInfo
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class SpecialtyListViewModel(private val specialtyListInteractor: SymptomHistoryInteractor) :
    BaseViewModel() {

    private val liveData = MutableLiveData<Resource<Any>>()

    fun loadSpecialties() {
        // Posted via postValue, so it reaches observers on the main thread even if called from
        // another thread.
        liveData.postValue(Resource.loading())
        specialtyListInteractor
            .run()
            .subscribeOn(Schedulers.io())
            .subscribe(SpecialtyListObserver(liveData))
    }

    fun getLiveData(): LiveData<Resource<Any>> = liveData

    inner class SpecialtyListObserver(liveData: MutableLiveData<Resource<Any>>) :
        LiveDataObserver<ChatBotConversationsIDInfo>(disposables, liveData) {
        /**
         * Success wraps the mapInfo result typed as Any, so observers must cast it.
         */
        override fun onSuccess(t: ChatBotConversationsIDInfo) {
            this@SpecialtyListViewModel.liveData.postValue(Resource.success(ChatBotConversationsIdModelMapper().mapInfo(t)))
        }
    }

}
