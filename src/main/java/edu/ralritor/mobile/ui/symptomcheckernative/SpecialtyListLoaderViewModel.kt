/*
 * Loads specialties for an AnatomicListParam on an io thread and publishes them as a Resource
 * holding a list of SCSpecialtyListModel. Loading is posted first, and success follows once the
 * observer has mapped every entry.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomCheckerFindInteractor
import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicListParam
import edu.ralritor.mobile.domain.model.symptomchecker.SpecialtyListInfo
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class SpecialtyListLoaderViewModel(private val listInteractor: SymptomCheckerFindInteractor) :
    BaseViewModel() {

    private val liveData = MutableLiveData<Resource<Any>>()

    /**
     * Each call starts a new subscription, and each one posts its own result when it finishes.
     */
    fun loadSpecialties(listParam: AnatomicListParam) {
        liveData.postValue(Resource.loading())
        listInteractor
            .run(listParam)
            .subscribeOn(Schedulers.io())
            .subscribe(SpecialtyListObserver(liveData))
    }

    fun getLiveData(): LiveData<Resource<Any>> = liveData

    inner class SpecialtyListObserver(liveData: MutableLiveData<Resource<Any>>) :
        LiveDataObserver<List<SpecialtyListInfo>>(disposables, liveData) {
        /**
         * Entries keep their order, and an empty response posts success with an empty list.
         */
        override fun onSuccess(t: List<SpecialtyListInfo>) {
            val model = mutableListOf<SCSpecialtyListModel>()
            // map is used only for its side effect of filling model.
            t.map {
                model.add(SpecialtyListModelMapper().toListModel(it))
            }
            this@SpecialtyListLoaderViewModel.liveData.postValue(Resource.success(model))
        }
    }
}
