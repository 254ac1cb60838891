package epic.mychart.android.library.appointments;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builds the fixed sets of security points and feature types the appointment screens check.
 */
public final class SetUtils {

    private SetUtils() {
    }

    /**
     * An unmodifiable set of the given values, in the given order.
     */
    public static <T> Set<T> setOf(T... values) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(values)));
    }

    /**
     * An unmodifiable set of the collection's values, in its iteration order.
     */
    public static <T> Set<T> fromList(Collection<? extends T> values) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(values));
    }
}
