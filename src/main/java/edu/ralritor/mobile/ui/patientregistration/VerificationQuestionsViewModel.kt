/*
 * Submits verification answers and publishes the loading state and the mapped result through one
 * LiveData.
 */
package edu.ralritor.mobile.ui.patientregistration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.patient.PatientProfileInteractor
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class VerificationQuestionsViewModel(
        private val verifyQuestionAnswer: PatientProfileInteractor,
        private val verificationResultModelMapper: VerificationResultMapper,
        private val answerInfoModelMapper: AnswerInfoModelMapper) : BaseViewModel() {

    private val mutableResultLiveData = MutableLiveData<Resource<VerificationResultModel>>()

    val resultLiveData: LiveData<Resource<VerificationResultModel>>
        get() = mutableResultLiveData

    fun verifyAnswers(answerInfoModel: AnswerInfoModel) {
        // postValue can be called from any thread, and the loading state is posted before the
        // request is subscribed.
        mutableResultLiveData.postValue(Resource.loading())
        // The request is subscribed on the io scheduler. Each domain result goes through the
        // lambda to the result mapper, and the lambda asserts that the result is non-null.
        verifyQuestionAnswer.run(answerInfoModelMapper.toDomainModel(answerInfoModel))
                .subscribeOn(Schedulers.io())
                .subscribe(MappingObserver<edu.ralritor.mobile.domain.model.VerificationResult, VerificationResultModel>(mutableResultLiveData, { verificationResultModelMapper.toVerificationResultModel(it!!) }))
    }
}
