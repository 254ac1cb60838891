package edu.ralritor.mobile.util

import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.ui.base.ApiErrorMapper
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A single observer whose subscription joins [disposables] and whose errors are posted to
 * [liveData] as an error Resource; subclasses post the success value.
 */
abstract class DisposableResourceObserver<T, R>(
    private val disposables: CompositeDisposable,
    val liveData: MutableLiveData<Resource<R>>
) : ApiErrorMapper(), SingleObserver<T> {

    override fun onSubscribe(d: Disposable) {
        disposables.add(d)
    }

    override fun onError(e: Throwable) {
        postError(e, liveData)
    }
}
