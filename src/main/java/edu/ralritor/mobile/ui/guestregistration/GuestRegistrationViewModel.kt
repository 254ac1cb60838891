/*
 * Saves a GuestInfo through GuestInfoSaveInteractor off the main thread and reports the outcome to
 * the activity as a Resource in saveResult.
 */
package edu.ralritor.mobile.ui.guestregistration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.guestinfo.GuestInfoSaveInteractor
import edu.ralritor.mobile.domain.model.GuestInfo
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.Resource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GuestRegistrationViewModel constructor(private val saveGuestInfo: GuestInfoSaveInteractor) :
    BaseViewModel() {

    private val saveResultLiveData = MutableLiveData<Resource<String>>()

    val saveResult: LiveData<Resource<String>>
        get() = saveResultLiveData

    fun saveGuestInfo(guestInfo: GuestInfo) {
        // The work runs on the io scheduler and results arrive on the main thread. Completion
        // posts success, and an error posts the exception text. The empty subscribe handlers leave
        // reporting to the doOn callbacks, and the error handler stops RxJava from treating the
        // error as unhandled.
        disposables.add(
            saveGuestInfo.execute(guestInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    saveResultLiveData.postValue(Resource.success(data = "data saved successfully"))
                }
                .doOnError { e ->
                    saveResultLiveData.postValue(Resource.error("error in saving user data :" + e))
                }
                .subscribe({}, {})
        )
    }

}
