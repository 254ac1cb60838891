package edu.ralritor.mobile.ui.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.util.DisposableResourceObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.disposables.CompositeDisposable

open class BaseViewModel : ViewModel() {

    val disposables = CompositeDisposable()

    /**
     * onCleared runs once, when this ViewModel is discarded. That is the point where disposables
     * is handled.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * A disposable single observer that maps the value using [mapper] before posting it
     * as [Resource.success] to its live data.
     */
    inner class MappingObserver<T : Any, R>(
        liveData: MutableLiveData<Resource<R>>,
        private val mapper: (T) -> R?
    ) : DisposableResourceObserver<T, R>(disposables, liveData) {
        /**
         * The mapper's result may be null and is still posted as a success. This class is inner so
         * it is tied to this ViewModel's disposables.
         */
        override fun onSuccess(value: T) {
            liveData.postValue(Resource.success(mapper(value)))
        }
    }
}
