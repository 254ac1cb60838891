/*
 * Loads compare-care-options data and exposes it as LiveData of Resource states for a screen to
 * observe. fetchCompareCareOptions posts a loading state, then subscribes to the use case's
 * loadServices on the IO scheduler. The inner observer posts either the mapped CompareOptionsModel
 * as success or the error message.
 */
package edu.ralritor.mobile.ui.carefinder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.model.carefinder.CompareCareOptions
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class CompareCareOptionsViewModel(private val fetchCompareCareOptions: CareFinderUseCase) : BaseViewModel() {

    private val compareData = MutableLiveData<Resource<CompareOptionsModel>>()

    val compareLiveData: LiveData<Resource<CompareOptionsModel>>
        get() = compareData

    /**
     * Inside this method the name refers to the constructor's use case, not to the method itself.
     * postValue is used because the result may arrive off the main thread.
     */
    fun fetchCompareCareOptions() {
        compareData.postValue(Resource.loading())

        fetchCompareCareOptions.loadServices()
            .subscribeOn(Schedulers.io())
            .subscribe(CompareCareOptionsObserver(compareData))
    }

    inner class CompareCareOptionsObserver : LiveDataObserver<CompareCareOptions> {

        constructor(liveData: MutableLiveData<Resource<CompareOptionsModel>>) : super(disposables, liveData)

        override fun onSuccess(t: CompareCareOptions) {
            compareData.postValue(Resource.success(CareFinderMapper().mapCompareCareOptions(t)))
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // A null exception message becomes the text "null" through toString.
            compareData.postValue(Resource.error(e.message.toString()))
        }
    }
}
