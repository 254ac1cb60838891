package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * An event source: each {@link #fire} passes its payload to the bound listeners.
 */
public class PEEventInfoObservable<T> extends PEObservableBase<IPEEventInfoListener<Object, T>> {

    @SuppressWarnings("unchecked")
    public <O> void bind(O owner, IPEEventInfoListener<O, T> listener) {
        addBinding(owner, (IPEEventInfoListener<Object, T>) listener);
    }

    public void fire(T eventInfo) {
        for (Binding<IPEEventInfoListener<Object, T>> binding : snapshot()) {
            binding.listener.onEvent(binding.owner, eventInfo);
        }
    }
}
