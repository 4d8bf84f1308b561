/*
 * Static array helpers: concatenation into a new array of the first array's runtime type, and
 * linear membership tests for int and object arrays that treat a null array as empty.
 */
package app.util;

import androidx.annotation.NonNull;

import java.lang.reflect.Array;
import java.util.Arrays;

import com.google.android.gms.common.internal.Objects;

public final class ArrayUtils {

    /**
     * Concatenates the given arrays, in order, into a new array.
     */
    @NonNull
    public static <T> T[] concatArrays(@NonNull final T[]... inputArrays) {
        if (inputArrays.length == 0) {
            // With no arguments the varargs array has component type T[], so taking its component
            // type again yields an empty T[].
            return (T[]) Array.newInstance(inputArrays.getClass().getComponentType().getComponentType(), 0);
        }

        // Sum the lengths of all the arrays.
        int totalLength = 0;
        for (int i = 0; i < inputArrays.length; i++) {
            totalLength += inputArrays[i].length;
        }
        // copyOf keeps the first array's runtime type and pads with nulls up to totalLength; for
        // lengths 2 and 3 it gives five slots with the first two filled.
        final T[] concatenatedArray = Arrays.copyOf(inputArrays[0], totalLength);

        // Copy all of the arrays, other than the first, into concatenatedArray.
        int lengthSoFar = inputArrays[0].length;
        for (int i = 1; i < inputArrays.length; i++) {
            final T[] current = inputArrays[i];
            final int currentLength = current.length;

            System.arraycopy(current, 0, concatenatedArray, lengthSoFar, currentLength);
            lengthSoFar += currentLength;
        }

        return concatenatedArray;
    }

    public static boolean containsInt(@NonNull int[] a, int element) {
        if (a == null) return false;

        for (int v : a) {
            if (v == element) return true;
        }

        return false;
    }

    public static <T> boolean containsItem(@NonNull T[] a, @NonNull T item) {
        final int size = a != null ? a.length : 0;
        for (int i = 0; i < size; i++) {
            if (Objects.equal(a[i], item)) return true;
        }
        return false;
    }
}
