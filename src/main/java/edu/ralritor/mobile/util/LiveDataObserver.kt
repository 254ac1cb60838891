package edu.ralritor.mobile.util

import androidx.lifecycle.f0
import edu.ralritor.mobile.ui.base.ApiErrorMapper
import io.reactivex.disposables.b
import io.reactivex.disposables.c
import io.reactivex.x
import java.lang.ref.WeakReference

abstract class LiveDataObserver<T>(private val disposable: b, val liveData: f0<T>) : ApiErrorMapper(), x<T> {
    private val liveDataRef = WeakReference(liveData)

    override fun onError(e: Throwable) {
        // liveData is also kept as a property, so the referent stays reachable while this observer
        // lives.
        val data = liveDataRef.get()!!
        postError(e, data)
    }

    override fun onSubscribe(d: c) {
        disposable.b(d)
    }
}
