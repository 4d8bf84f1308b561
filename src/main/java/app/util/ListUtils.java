/*
 * Deprecated wrappers over Collections that return unmodifiable lists; listOf picks the shared
 * empty list, a singleton or a fixed view by argument count.
 */
package app.util;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Provides List utils. */
public final class ListUtils {
    @NonNull
    @Deprecated
    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }


    @NonNull
    @Deprecated
    public static <T> List<T> singletonList(@NonNull T item) {
        return Collections.singletonList(item);
    }


    @NonNull
    @Deprecated
    public static <T> List<T> listOf(@NonNull T... elements) {
        switch (elements.length) {
            case 0:
                return emptyList();
            case 1:
                return singletonList(elements[0]);
            default:
                // Arrays.asList is a view of the elements array itself, so later writes to that
                // array show through the returned list.
                return Collections.unmodifiableList(Arrays.asList(elements));
        }
    }
}
