/*
 * Runs the login screen's background work: password login, saving and fetching stored credentials,
 * and the registration service status check. Each call subscribes its interactor's stream on the
 * io scheduler and reports through its own LiveData, which is exposed read-only by a getter. Every
 * call except login posts a loading Resource first, so observers see loading before any result.
 * The save and fetch paths add their subscriptions to the disposables collection inherited from
 * BaseViewModel.
 */
package edu.ralritor.mobile.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.login.LoginCheckInteractor
import edu.ralritor.mobile.domain.interactor.login.LoginInteractor
import edu.ralritor.mobile.domain.interactor.login.LogoutInteractor
import edu.ralritor.mobile.domain.interactor.servicestatus.ServiceStatusInteractor
import edu.ralritor.mobile.domain.model.Credential
import edu.ralritor.mobile.domain.model.servicestatus.RegistrationServiceStatus
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.SingleEventLiveData
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class LoginViewModel(
    val loginUserInApp: LoginInteractor,
    val saveCredentials: LogoutInteractor,
    val fetchCredentials: LoginCheckInteractor,
    val checkRegistrationServiceStatus: ServiceStatusInteractor
) : BaseViewModel() {

    /**
     * The backing fields stay private and mutable, and the getters below expose them only as
     * LiveData, so views can read them but not post to them.
     */
    private val loginResultData = MutableLiveData<Resource<GrantPasswordModel>>()

    private val saveCredentialsResultData = MutableLiveData<Resource<Any?>>()

    private val fetchCredentialsResultData = SingleEventLiveData<Resource<CredentialModel>>()

    private val retrievedCredentialsData = SingleEventLiveData<Resource<CredentialModel>>()

    private val serviceStatusResultData = SingleEventLiveData<Resource<RegistrationServiceStatus>>()

    fun checkServiceStatus() {
        serviceStatusResultData.postValue(Resource.loading())

        // The identity lambda passes the status through unchanged, and with no observeOn the
        // observer is not moved back to the main thread.
        checkRegistrationServiceStatus.run()
                .subscribeOn(Schedulers.io())
                .subscribe(MappingObserver<RegistrationServiceStatus, RegistrationServiceStatus>(serviceStatusResultData) { it })
    }

    fun fetchCredentialsFor(accountId: String) {
        fetchCredentialsResultData.postValue(Resource.loading())
        // On success, FetchCredentialsObserver maps the domain Credential to a CredentialModel.
        fetchCredentials.execute(accountId)
            .subscribeOn(Schedulers.io())
            .subscribe(FetchCredentialsObserver(fetchCredentialsResultData))
    }

    val saveCredentialsResult: LiveData<Resource<Any?>>
        get() = saveCredentialsResultData

    val fetchCredentialsResult: LiveData<Resource<CredentialModel>>
        get() = fetchCredentialsResultData

    val retrievedCredentials: LiveData<Resource<CredentialModel>>
        get() = retrievedCredentialsData

    val serviceStatusResult: LiveData<Resource<RegistrationServiceStatus>>
        get() = serviceStatusResultData

    /**
     * Converts the typed credentials to LoginCredentials, and maps a resulting GrantPassword
     * through GrantPasswordMapper for loginResultData.
     */
    fun loginWithPatientCredentials(patientMyChartCredentialsModel: PatientMyChartCredentialsModel) =
        loginUserInApp.execute(PatientMyChartCredentialsMapper().toDomain(patientMyChartCredentialsModel))
        .subscribeOn(Schedulers.io())
        .subscribe(MappingObserver(loginResultData) { GrantPasswordMapper().toGrantPasswordModel(it) })

    val loginResult: LiveData<Resource<GrantPasswordModel>>
        get() = loginResultData

    fun saveCredentialsFor(credentialModel: CredentialModel) {
        saveCredentialsResultData.postValue(Resource.loading())

        val observer = object : CompletableObserver {

            override fun onComplete() {
                saveCredentialsResultData.postValue(Resource.success("credentials saved"))
            }

            override fun onError(e: Throwable) {
                saveCredentialsResultData.postValue(Resource.error("credentials saved"))
            }

            // Adding the Disposable here ties this subscription to the shared disposables
            // collection.
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }
        }

        // This is the only chain here that uses observeOn, so onComplete and onError run on the
        // Android main thread.
        saveCredentials.execute(CredentialMapper().toDomainCredential(credentialModel))
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * Being an inner class lets it reach disposables and fetchCredentialsResultData. onSuccess
     * posts to that field directly instead of using the liveData argument, which is the same
     * object at its one call site.
     */
    internal inner class FetchCredentialsObserver(liveData: MutableLiveData<Resource<CredentialModel>>)
        : LiveDataObserver<Credential>(disposables, liveData) {

        override fun onSuccess(t: Credential) {
            fetchCredentialsResultData.postValue(Resource.success(CredentialMapper().toCredentialModel(t)))
        }
    }

}
