package edu.ralritor.mobile.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

/**
 * Live data that hands each posted value to its observer only once.
 */
class SingleEventLiveData<T> : MutableLiveData<T>() {
    /**
     * Raised by setValue and postValue and cleared by the first wrapped observer that delivers.
     */
    private val pending: AtomicBoolean = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {
        // Several observers may register, but only the first to clear pending receives each value.
        if (hasActiveObservers()) {
            Timber.d("Multiple observers registered but only one will be notified of changes.")
        }

        super.observe(owner, Observer { t: T? ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    override fun postValue(value: T?) {
        // Set before posting so the flag is already raised when the value is dispatched. A value
        // set directly raises the flag in setValue.
        pending.set(true)
        super.postValue(value)
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}
