package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * Told each time a {@link PEEventObservable} fires an event that carries no payload.
 *
 * @param <O> the owner that bound the listener
 */
public interface IPEEventListener<O> {

    void onEvent(O receiver);
}
