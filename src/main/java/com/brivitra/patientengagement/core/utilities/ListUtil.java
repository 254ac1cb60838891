package com.brivitra.patientengagement.core.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Small list helpers: filtering by a predicate and dropping duplicates by a custom test.
 */
public final class ListUtil {

    public interface IConditionalPredicate<T> {
        boolean apply(T value);
    }

    public interface IDuplicateDetector<T> {
        boolean isDuplicate(T obj1, T obj2);
    }

    private ListUtil() {
    }

    /**
     * A new modifiable list of the given items, in order.
     */
    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        List<T> result = new ArrayList<>();
        if (items != null) {
            java.util.Collections.addAll(result, items);
        }
        return result;
    }

    /**
     * A new list of the items the predicate accepts, in order; null for a null list.
     */
    public static <T> List<T> filter(List<T> list, IConditionalPredicate<T> predicate) {
        if (list == null) {
            return null;
        }
        List<T> result = new ArrayList<>();
        for (T item : list) {
            if (predicate.apply(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * A new list keeping the first of each group of items the detector calls duplicates.
     */
    public static <T> List<T> removeDuplicates(List<T> list, IDuplicateDetector<T> detector) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            boolean duplicate = false;
            for (T kept : result) {
                if (detector.isDuplicate(kept, item)) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                result.add(item);
            }
        }
        return result;
    }
}
