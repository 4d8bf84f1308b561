/*
 * Mutable serializable holder for one object; `toString` uses `String.valueOf`, so a null value
 * prints "null".
 */
package app.reflect.support;

import java.io.Serializable;

public final class ObjectRef<T> implements Serializable {
    public T value;

    @Override
    public String toString() { return String.valueOf(value); }
}
