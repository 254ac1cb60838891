package com.brivitra.patientengagement.core.mvvmObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Remembers which observables each owner is bound to, so an owner can drop all its bindings at
 * once (before binding to a new view model).
 */
public final class PEBindingManager {

    /** An observable that can drop an owner's listeners. */
    interface IBindable {
        void unbind(Object owner);
    }

    private static final Map<Object, List<IBindable>> BINDINGS = Collections.synchronizedMap(new WeakHashMap<>());

    private PEBindingManager() {
    }

    static void register(Object owner, IBindable observable) {
        synchronized (BINDINGS) {
            List<IBindable> list = BINDINGS.get(owner);
            if (list == null) {
                list = new ArrayList<>();
                BINDINGS.put(owner, list);
            }
            if (!list.contains(observable)) {
                list.add(observable);
            }
        }
    }

    /** Removes every binding the owner made; its listeners are no longer called. */
    public static void removeBindingsFromObserver(Object owner) {
        List<IBindable> list;
        synchronized (BINDINGS) {
            list = BINDINGS.remove(owner);
        }
        if (list != null) {
            for (IBindable observable : list) {
                observable.unbind(owner);
            }
        }
    }
}
