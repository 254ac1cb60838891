/*
 * Keeps owner and listener pairs in a list guarded by its own lock, and registers this observable
 * with PEBindingManager under each owner as pairs are added. snapshot hands out a copy, so callers
 * can walk the listeners without holding the lock. unbind removes every pair whose owner is that
 * exact object.
 */
package com.brivitra.patientengagement.core.mvvmObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps (owner, listener) pairs for an observable and registers them with {@link PEBindingManager}.
 */
abstract class PEObservableBase<L> implements PEBindingManager.IBindable {

    static final class Binding<L> {
        final Object owner;
        final L listener;

        Binding(Object owner, L listener) {
            this.owner = owner;
            this.listener = listener;
        }
    }

    private final List<Binding<L>> bindings = new ArrayList<>();

    final void addBinding(Object owner, L listener) {
        synchronized (bindings) {
            bindings.add(new Binding<>(owner, listener));
        }
        // Registration runs after the lock is released, so the manager call never happens while
        // bindings is held.
        PEBindingManager.register(owner, this);
    }

    final List<Binding<L>> snapshot() {
        synchronized (bindings) {
            return new ArrayList<>(bindings);
        }
    }

    @Override
    public final void unbind(Object owner) {
        synchronized (bindings) {
            // Walking backwards means removing index i does not shift the entries still to be
            // checked.
            for (int i = bindings.size() - 1; i >= 0; i--) {
                if (bindings.get(i).owner == owner) {
                    bindings.remove(i);
                }
            }
        }
    }
}
