/*
 * Fetches mileage data for a parameter set and publishes it as Resource states through LiveData.
 * Each fetch first posts loading, then runs the interactor's request on the IO scheduler, and the
 * observer maps a successful result to the UI model.
 */
package edu.ralritor.mobile.ui.directions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.mileage.MileageInteractor
import edu.ralritor.mobile.domain.model.MileageAttributes
import edu.ralritor.mobile.domain.model.MileageAttributesParam
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class MileageViewModel(
    private val mileageAttributes: MileageInteractor
) : BaseViewModel() {
    private val liveData = MutableLiveData<Resource<MileageAttributesModel>>()

    val mileageLiveData: LiveData<Resource<MileageAttributesModel>>
        get() = liveData

    fun fetchMileage(mileageAttributesParam: MileageAttributesParam) {
        // postValue is used because later updates arrive off the main thread. Observers see
        // loading before any result.
        liveData.postValue(Resource.loading())

        mileageAttributes.execute(mileageAttributesParam)
            .subscribeOn(Schedulers.io())
            .subscribe(MileageObserver(liveData))
    }

    /**
     * It is inner so it can hand the outer class's disposables to LiveDataObserver, which keeps
     * track of the subscription there.
     */
    inner class MileageObserver(liveData: MutableLiveData<Resource<MileageAttributesModel>>) :
        LiveDataObserver<MileageAttributes>(disposables, liveData) {

        override fun onSuccess(t: MileageAttributes) {
            // This writes to the outer liveData field, which is the same object passed into the
            // constructor.
            this@MileageViewModel.liveData.postValue(Resource.success(MileageAttributesMapper().toModel(t)))
        }
    }
}
