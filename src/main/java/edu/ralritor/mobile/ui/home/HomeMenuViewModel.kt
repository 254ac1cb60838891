/*
 * Runs two interactors on the IO scheduler, the AppCleanupInteractor as the server menu fetch and
 * the AppStartupInteractor as the local-storage fetch. Each outcome is reported as a
 * Resource<String> in its own LiveData. Subscriptions go into the shared disposables so they end
 * with the view model. Success and error both carry fixed text, with the error text appending the
 * throwable. The getter functions return the same LiveData as the properties.
 */
package edu.ralritor.mobile.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.app.AppCleanupInteractor
import edu.ralritor.mobile.domain.interactor.app.AppStartupInteractor
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.Resource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeMenuViewModel(private val fetchApplicationMenuFromServer: AppCleanupInteractor,
                         private val fetchAppMenusFromLocalStorage: AppStartupInteractor
                          ) : BaseViewModel() {

    private val _serverMenuLiveData: MutableLiveData<Resource<String>> = MutableLiveData()
    private val _localMenuLiveData: MutableLiveData<Resource<String>> = MutableLiveData()

    val serverMenuLiveData: LiveData<Resource<String>>
        get() = _serverMenuLiveData

    val localMenuLiveData: LiveData<Resource<String>>
        get() = _localMenuLiveData

    fun getAppMenusFromServer(): LiveData<Resource<String>> = serverMenuLiveData

    fun getAppMenusFromLocalStorage(): LiveData<Resource<String>> = localMenuLiveData

    /**
     * The success handler ignores any emitted value. The local path posts the same message text as
     * the server path, so observers can tell them apart only by which LiveData fired.
     */
    fun fetchAppMenusFromLocalStorage() {
        // observeOn moves callbacks to the main thread. postValue still works there, but it defers
        // delivery to a later main-loop pass.
        disposables.add(fetchAppMenusFromLocalStorage.execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    _localMenuLiveData.postValue(Resource.success("menu fetched successfully from server"))
                }, {
                    _localMenuLiveData.postValue(Resource.error("Error in fetching menus from server:$it"))
                }))

    }

    /**
     * Each call adds another subscription, and an earlier one still running is not cancelled, so
     * two results may be posted.
     */
    fun fetchAppMenusFromServer() {
        disposables.add(fetchApplicationMenuFromServer.execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    _serverMenuLiveData.postValue(Resource.success("menu fetched successfully from server"))
                }, {
                    _serverMenuLiveData.postValue(Resource.error("Error in fetching menus from server:$it"))
                }))
    }

}
