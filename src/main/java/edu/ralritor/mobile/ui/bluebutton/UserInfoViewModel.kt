/*
 * Fetches user info through the link interactor for a token and patient, and exposes it as
 * LiveData of Resource. The fetch posts loading, subscribes on the io scheduler, and the inner
 * observer maps each success with UserInfoMapper.
 */
package edu.ralritor.mobile.ui.bluebutton

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonLinkInteractor
import edu.ralritor.mobile.domain.model.bluebutton.UserInfoAttributes
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource

class UserInfoViewModel(private val userInfoAttributes: BlueButtonLinkInteractor) : BaseViewModel()
{
    private val liveData = MutableLiveData<Resource<UserInfo>>()

    /**
     * A new observer is created for each call, and all of them post to the same liveData.
     */
    fun fetchUserInfo(tokenID: String, patientID: String) {
        liveData.postValue(Resource.loading())
        userInfoAttributes.execute(tokenID, patientID)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(UserInfoObserver(liveData))
    }

    fun getUserInfoLiveData(): LiveData<Resource<UserInfo>> = liveData

    inner class UserInfoObserver(liveData: MutableLiveData<Resource<UserInfo>>) :
            LiveDataObserver<UserInfoAttributes>(disposables, liveData) {

        /**
         * Maps on the thread that delivers the result and uses postValue to reach the main thread.
         */
        override fun onSuccess(t: UserInfoAttributes) {
            this@UserInfoViewModel.liveData.postValue(Resource.success(UserInfoMapper().toModel(t)))
        }
    }
}
