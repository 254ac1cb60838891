package com.brivitra.patientengagement.core.mvvmObserver;

import java.util.Objects;

/**
 * A value that tells its bound listeners when it changes.
 */
public class PEChangeObservable<T> extends PEObservableBase<IPEChangeEventListener<Object, T>> {

    private T value;

    public PEChangeObservable(T initialValue) {
        this.value = initialValue;
    }

    public T getValue() {
        return value;
    }

    /** Stores the value; listeners hear of it only when it differs from the old one. */
    public void setValue(T newValue) {
        T oldValue = value;
        value = newValue;
        if (!Objects.equals(oldValue, newValue)) {
            for (Binding<IPEChangeEventListener<Object, T>> binding : snapshot()) {
                binding.listener.onChange(binding.owner, oldValue, newValue);
            }
        }
    }

    /** Calls the listener on later changes. */
    @SuppressWarnings("unchecked")
    public <O> void bind(O owner, IPEChangeEventListener<O, T> listener) {
        addBinding(owner, (IPEChangeEventListener<Object, T>) listener);
    }

    /** Like {@link #bind}, and calls the listener at once with the current value (old value null). */
    public <O> void bindAndFire(O owner, IPEChangeEventListener<O, T> listener) {
        bind(owner, listener);
        listener.onChange(owner, null, value);
    }
}
