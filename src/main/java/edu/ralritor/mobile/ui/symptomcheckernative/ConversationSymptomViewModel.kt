/*
 * Loads a chat conversation by id and exposes it as a Resource stream. loadConversation posts
 * loading, then runs the interactor on an io thread. ConversationObserver maps the result with
 * SymptomResponseMapper before posting success.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomSearchInteractor
import edu.ralritor.mobile.domain.model.symptomchecker.ChatBotConversationsInfo
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class ConversationSymptomViewModel(private val symptomInteractor: SymptomSearchInteractor) :
    BaseViewModel() {

    private val liveData = MutableLiveData<Resource<Any>>()

    fun loadConversation(conversationID: String) {
        // Loading is posted before subscribing so observers see it ahead of any result.
        liveData.postValue(Resource.loading())
        symptomInteractor
            .run(conversationID)
            .subscribeOn(Schedulers.io())
            .subscribe(ConversationObserver(liveData))
    }

    fun getLiveData(): LiveData<Resource<Any>> = liveData

    inner class ConversationObserver(liveData: MutableLiveData<Resource<Any>>) :
        LiveDataObserver<ChatBotConversationsInfo>(disposables, liveData) {
        /**
         * postValue is used because this callback may run on the io thread.
         */
        override fun onSuccess(t: ChatBotConversationsInfo) {
            this@ConversationSymptomViewModel.liveData.postValue(Resource.success(SymptomResponseMapper().toResponse(t)))
        }
    }
}
