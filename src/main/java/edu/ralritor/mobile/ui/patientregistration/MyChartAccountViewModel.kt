/*
 * Loads the MyChart login security questions as soon as the view model is built, and creates a
 * MyChart account on request, exposing each flow through its own Resource LiveData. Questions pass
 * through a MappingObserver into MyChartSecurityQuestionsModel. Account creation maps the UI model
 * to a domain model and runs a Completable, then posts either a fixed success string or an error
 * handled by ApiErrorMapper.
 */
package edu.ralritor.mobile.ui.patientregistration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.patient.PatientListInteractor
import edu.ralritor.mobile.domain.interactor.patient.PatientRecordSaveInteractor
import edu.ralritor.mobile.domain.model.MyChartSecurityQuestions
import edu.ralritor.mobile.ui.base.ApiErrorMapper
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.Resource
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MyChartAccountViewModel(private val fetchMyChartLoginSecurityQuestions: PatientListInteractor,
                              private val myChartSecurityQuestionsModelMapper: MyChartSecurityQuestionsModelMapper,
                              private val createMyChartAccount: PatientRecordSaveInteractor,
                              private val patientInfoMapper: PatientInfoMapper) : BaseViewModel() {

    private val securityQuestionsLiveData = MutableLiveData<Resource<MyChartSecurityQuestionsModel>>()
    private val createAccountLiveData = MutableLiveData<Resource<String>>()

    val securityQuestions: LiveData<Resource<MyChartSecurityQuestionsModel>> get() = securityQuestionsLiveData
    val createAccountResult : LiveData<Resource<String>> get() = createAccountLiveData

    /**
     * Fetching at construction starts the request before any observer attaches; no loading state
     * is posted for this fetch.
     */
    init {
        fetchSecurityQuestions()
    }

    fun fetchSecurityQuestions() {
        fetchMyChartLoginSecurityQuestions.run()
            .subscribeOn(Schedulers.io())
            .subscribe(MappingObserver<MyChartSecurityQuestions, MyChartSecurityQuestionsModel>(securityQuestionsLiveData) {
                myChartSecurityQuestionsModelMapper.toSecurityQuestionsModel(it!!)
            })

    }

    fun createMyChartAccount(patientInfoForMyChartAccountModel: PatientInfoForMyChartAccountModel) {

        createAccountLiveData.postValue(Resource.loading())

        val patientInfo = patientInfoMapper.toDomainModel(patientInfoForMyChartAccountModel)

        createMyChartAccount.run(patientInfo)
            .observeOn(Schedulers.io())
            .subscribe(object : CompletableObserver {

                override fun onComplete() {
                    // The success payload is a fixed string, not data returned by the call.
                    createAccountLiveData.postValue(Resource.success("account created"))
                }

                override fun onSubscribe(d: Disposable) {
                    // Adding the disposable to the inherited disposables container ties this
                    // call's lifetime to it.
                    disposables.add(d)
                }

                override fun onError(e: Throwable) {
                    // A new ApiErrorMapper per failure receives the throwable together with the
                    // LiveData it should post the error to.
                    ApiErrorMapper().postError(e, createAccountLiveData)
                }

            })
    }

}
