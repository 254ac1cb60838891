/*
 * Loads EOB attributes through the records interactor and exposes them as LiveData of Resource.
 * fetchEobAttributes posts a loading state, runs the interactor on the io scheduler, and hands
 * results to an inner observer. On success, the observer maps the result with EobAttributesMapper
 * and posts it.
 */
package edu.ralritor.mobile.ui.bluebutton

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonRecordsInteractor
import edu.ralritor.mobile.domain.model.bluebutton.EobAttributes
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource

class EobAttributesViewModel(private val eobAttributes: BlueButtonRecordsInteractor) : BaseViewModel()
{
    private val liveData = MutableLiveData<Resource<EOBAttributesModel>>()

    /**
     * nextURL may be null and is passed unchanged to the interactor. Each call creates a new
     * observer tied to the same liveData.
     */
    fun fetchEobAttributes(tokenID: String, patientID: String , nextURL:String?) {
        // postValue is used because the stream runs on an io thread, and postValue hands the
        // update to the main thread.
        liveData.postValue(Resource.loading())
        eobAttributes.execute(tokenID , patientID, nextURL)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(EobAttributesObserver(liveData))
    }

    fun getEobAttributesLiveData(): LiveData<Resource<EOBAttributesModel>> = liveData

    inner class EobAttributesObserver(liveData: MutableLiveData<Resource<EOBAttributesModel>>) :
            LiveDataObserver<EobAttributes>(disposables, liveData) {

        /**
         * Posts to the view model's own liveData, the same object the constructor received, so
         * observers of getEobAttributesLiveData see the mapped result.
         */
        override fun onSuccess(t: EobAttributes) {
            this@EobAttributesViewModel.liveData.postValue(Resource.success(EobAttributesMapper().toModel(t)))
        }
    }


}
