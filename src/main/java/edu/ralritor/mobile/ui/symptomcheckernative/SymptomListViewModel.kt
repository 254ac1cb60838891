/*
 * Loads care-point data for an anatomic selection and exposes it as LiveData of Resource states.
 * loadSymptoms first posts a loading state, then runs the interactor on the io scheduler. The
 * inner observer maps each CarePointsInfo to a CalculateCarePointsModel and posts a success.
 * postValue is used because the results arrive off the main thread.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomCheckerStartInteractor
import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicListParam
import edu.ralritor.mobile.domain.model.symptomchecker.CarePointsInfo
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class SymptomListViewModel internal constructor(private val listAttributes: SymptomCheckerStartInteractor) :
    BaseViewModel() {

    /**
     * Kept private and mutable; getLiveData exposes it only as read-only LiveData.
     */
    private val liveData = MutableLiveData<Resource<List<CalculateCarePointsModel>>>()


    internal fun loadSymptoms(listParam: AnatomicListParam) {
        liveData.postValue(Resource.loading())

        // The observer is created on a separate view model built from the same interactor
        listAttributes.run(listParam)
            .subscribeOn(Schedulers.io())
            .subscribe(SymptomListObserver(liveData))
    }


    fun getLiveData(): LiveData<Resource<List<CalculateCarePointsModel>>> {
        return liveData
    }


    /**
     * An inner class, so it can reach the view model's disposables; onSuccess posts to the outer
     * liveData, which is the same object that loadSymptoms passes in.
     */
    inner class SymptomListObserver(liveData: MutableLiveData<Resource<List<CalculateCarePointsModel>>>) :
        LiveDataObserver<List<CarePointsInfo>>(this@SymptomListViewModel.disposables, liveData) {

        override fun onSuccess(t: List<CarePointsInfo>) {
            this@SymptomListViewModel.liveData.postValue(
                Resource.success<List<CalculateCarePointsModel>>(
                    t.map { CarePointsMapper().toModel(it) }
                )
            )
        }


    }
}
