package com.brivitra.patientengagement.core.mvvmObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.model.PEIndexRange;

import java.util.List;

/**
 * Told how a {@link PEListObservable}'s list changed. Each method gets the list before and after.
 *
 * @param <O> the owner that bound the listener
 * @param <T> the item type
 */
public interface IPEListEventListener<O, T> {

    /** The whole list was replaced. */
    void onChange(O owner, @Nullable List<T> oldItems, @NonNull List<T> newItems);

    default void onInsert(O owner, @Nullable List<T> oldItems, @NonNull List<T> newItems, @NonNull PEIndexRange insertedRange) {
        onChange(owner, oldItems, newItems);
    }

    default void onDelete(O owner, @NonNull List<T> oldItems, @NonNull List<T> newItems, @NonNull PEIndexRange deletedRange) {
        onChange(owner, oldItems, newItems);
    }

    default void onReplace(O owner, @Nullable List<T> oldItems, @NonNull List<T> newItems, @NonNull PEIndexRange deletedRange,
                           @NonNull PEIndexRange insertedRange) {
        onChange(owner, oldItems, newItems);
    }
}
