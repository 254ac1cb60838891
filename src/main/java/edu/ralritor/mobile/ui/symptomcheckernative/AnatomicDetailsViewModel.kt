/*
 * Loads a list of anatomic details for an AnatomicListParam and reports progress and results
 * through a single LiveData. loadList posts a loading resource, starts the interactor on the IO
 * scheduler and subscribes an inner observer. On success, that observer maps each item to an
 * AnatomicDetailsModel and posts the whole list as a success resource.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomCheckerRequestInteractor
import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicDetailsListInfo
import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicListParam
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class AnatomicDetailsViewModel(private val interactor: SymptomCheckerRequestInteractor) : BaseViewModel() {

    private val liveData: MutableLiveData<Resource<*>> = MutableLiveData()

    fun loadList(chiefComplaint: AnatomicListParam) {
        liveData.postValue(Resource.loading())
        interactor.run(chiefComplaint)
            .subscribeOn(Schedulers.io())
            .subscribe(AnatomicDetailsObserver(liveData))
    }

    fun getLiveData(): LiveData<Resource<*>> {
        return liveData
    }

    inner class AnatomicDetailsObserver(liveData: MutableLiveData<Resource<*>>) :
        LiveDataObserver<List<AnatomicDetailsListInfo>>(disposables, liveData) {

        override fun onSuccess(conceptList: List<AnatomicDetailsListInfo>) {

            val modelList = ArrayList<AnatomicDetailsModel>()

            for (info in conceptList) {
                modelList.add(AnatomicDetailsMapper().toModel(info))
            }
            // postValue is needed here and setValue is not, because no observeOn is applied and
            // onSuccess therefore runs on an IO thread.
            this@AnatomicDetailsViewModel.liveData.postValue(Resource.success(modelList))
        }
    }
}
