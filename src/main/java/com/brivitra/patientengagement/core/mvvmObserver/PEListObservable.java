package com.brivitra.patientengagement.core.mvvmObserver;

import com.brivitra.patientengagement.core.model.PEIndexRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list that tells its bound listeners what changed: a whole new list, or a replaced, or removed
 * run of items.
 */
public class PEListObservable<T> extends PEObservableBase<IPEListEventListener<Object, T>> {

    private List<T> items;

    public PEListObservable(List<T> items) {
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
    }

    /** A read-only view of the current items. */
    public List<T> getList() {
        return Collections.unmodifiableList(items);
    }

    public int size() {
        return items.size();
    }

    public T get(int index) {
        return items.get(index);
    }

    public void setList(List<T> newItems) {
        List<T> oldItems = items;
        items = newItems != null ? new ArrayList<>(newItems) : new ArrayList<>();
        for (Binding<IPEListEventListener<Object, T>> binding : snapshot()) {
            binding.listener.onChange(binding.owner, Collections.unmodifiableList(oldItems), getList());
        }
    }

    /** Replaces the item at the index. */
    public void replace(int index, T item) {
        List<T> oldItems = new ArrayList<>(items);
        items.set(index, item);
        PEIndexRange range = new PEIndexRange(index, 1);
        for (Binding<IPEListEventListener<Object, T>> binding : snapshot()) {
            binding.listener.onReplace(binding.owner, Collections.unmodifiableList(oldItems), getList(), range, range);
        }
    }

    /** Empties the list; listeners get one delete of the whole old range. */
    public void removeAll() {
        if (items.isEmpty()) {
            return;
        }
        List<T> oldItems = items;
        items = new ArrayList<>();
        PEIndexRange range = new PEIndexRange(0, oldItems.size());
        for (Binding<IPEListEventListener<Object, T>> binding : snapshot()) {
            binding.listener.onDelete(binding.owner, Collections.unmodifiableList(oldItems), getList(), range);
        }
    }

    @SuppressWarnings("unchecked")
    public <O> void bind(O owner, IPEListEventListener<O, T> listener) {
        addBinding(owner, (IPEListEventListener<Object, T>) listener);
    }

    /** Like {@link #bind}, and calls the listener's onChange at once with the current list. */
    public <O> void bindAndFire(O owner, IPEListEventListener<O, T> listener) {
        bind(owner, listener);
        listener.onChange(owner, null, getList());
    }
}
