package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * Told each time a {@link PEEventInfoObservable} fires an event.
 *
 * @param <O> the owner that bound the listener
 * @param <T> the event's payload type
 */
public interface IPEEventInfoListener<O, T> {

    void onEvent(O receiver, T eventInfo);
}
