package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * An event without a payload. Bindings are held per owner and dropped through
 * {@link PEBindingManager#removeBindingsFromObserver(Object)}.
 */
public class PEEventObservable extends PEObservableBase<IPEEventListener<Object>> {

    @SuppressWarnings("unchecked")
    public <O> void bind(O owner, IPEEventListener<O> listener) {
        addBinding(owner, (IPEEventListener<Object>) listener);
    }

    public void fire() {
        for (Binding<IPEEventListener<Object>> binding : snapshot()) {
            binding.listener.onEvent(binding.owner);
        }
    }
}
