/*
 * Base for RxJava Single observers. Each subscription is added to a shared CompositeDisposable, so
 * disposing that group cancels it. Errors go to a MutableLiveData through postError from
 * ApiErrorMapper, and subclasses supply onSuccess.
 */
package edu.ralritor.mobile.util

import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.ui.base.ApiErrorMapper
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

abstract class LiveDataObserver<T>(private val disposable: CompositeDisposable, val liveData: MutableLiveData<out Resource<*>>) : ApiErrorMapper(), SingleObserver<T> {
    private val liveDataRef = WeakReference(liveData)

    override fun onError(e: Throwable) {
        // The constructor property liveData also holds a strong reference, so the weak reference
        // cannot be cleared while this observer is reachable.
        val data = liveDataRef.get()!!
        postError(e, data)
    }

    override fun onSubscribe(d: Disposable) {
        disposable.add(d)
    }
}
