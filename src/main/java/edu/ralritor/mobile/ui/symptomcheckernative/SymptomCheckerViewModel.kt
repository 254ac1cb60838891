/*
 * Loads triage scores for an anatomic list parameter and exposes them as Resource values in
 * liveData. loadSymptomList posts loading, then runs the interactor on the io scheduler. The inner
 * observer converts each TriageScoreInfo into an SCCalculateTriageScoreModel and posts the list as
 * success.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomCheckerRecordInteractor
import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicListParam
import edu.ralritor.mobile.domain.model.symptomchecker.TriageScoreInfo
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class SymptomCheckerViewModel(listAttributes: SymptomCheckerRecordInteractor): BaseViewModel() {

    val interactor: SymptomCheckerRecordInteractor = listAttributes
    val liveData = MutableLiveData<Resource<List<SCCalculateTriageScoreModel>>>()

    fun loadSymptomList(listParam: AnatomicListParam) {
        liveData.postValue(Resource.loading())
        interactor.run(listParam).subscribeOn(Schedulers.io()).subscribe(SymptomResultObserver(liveData))
    }

    inner class SymptomResultObserver(liveData: MutableLiveData<Resource<List<SCCalculateTriageScoreModel>>>) : LiveDataObserver<List<TriageScoreInfo>>(disposables, liveData) {

        /**
         * Maps items one by one in input order, so each result index matches its input index. An
         * empty input posts success with an empty list rather than an error.
         */
        fun handleList(list: List<TriageScoreInfo>) {
            var triageModelList = arrayListOf<SCCalculateTriageScoreModel>()
            list.forEach {
                triageModelList.add(TriageScoreMapper().map(it))
            }

            this@SymptomCheckerViewModel.liveData.postValue(Resource.success(triageModelList))
        }

        override fun onSuccess(value: List<TriageScoreInfo>) {
            handleList(value)
        }
    }
}
