package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * Told when a {@link PEChangeObservable}'s value changes.
 *
 * @param <O> the owner that bound the listener (usually a view)
 * @param <T> the value type
 */
public interface IPEChangeEventListener<O, T> {

    void onChange(O owner, T oldValue, T newValue);
}
