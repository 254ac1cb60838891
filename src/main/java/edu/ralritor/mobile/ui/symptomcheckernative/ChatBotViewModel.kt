/*
 * Sends one chat-bot message for a conversation id and reports the outcome through a single
 * LiveData. sendMessage posts a loading resource, runs the interactor on the IO scheduler and
 * subscribes ChatBotObserver. That observer passes the returned ChatSessionIdHolder through
 * InfoMapper and posts the result as a success resource.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.data.remote.model.symptomchecker.ChatBotConversationsPostData
import edu.ralritor.mobile.domain.interactor.symptomchecker.ChatBotConversationInteractor
import edu.ralritor.mobile.domain.interactor.symptomchecker.ChatSessionIdHolder
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class ChatBotViewModel(private val interactor: ChatBotConversationInteractor) : BaseViewModel() {

    private val liveData: MutableLiveData<Resource<*>> = MutableLiveData()

    fun sendMessage(conversationID: String, chatBotPostData: ChatBotConversationsPostData) {
        liveData.postValue(Resource.loading())
        interactor.run(conversationID, chatBotPostData)
            .subscribeOn(Schedulers.io())
            .subscribe(ChatBotObserver(liveData))
    }

    fun getLiveData(): LiveData<Resource<*>> {
        return liveData
    }

    /**
     * Because the observer is an inner class, it writes to the outer view model's liveData. It
     * receives the base class's disposables.
     */
    inner class ChatBotObserver(liveData: MutableLiveData<Resource<*>>) :
        LiveDataObserver<ChatSessionIdHolder>(disposables, liveData) {

        override fun onSuccess(chatSessionIdHolder: ChatSessionIdHolder) {
            this@ChatBotViewModel.liveData.postValue(Resource.success(InfoMapper().toInfo(chatSessionIdHolder)))
        }
    }
}
