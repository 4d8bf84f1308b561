package app.reflect.support;

import java.io.Serializable;

/**
 * Mutable holder for one int, readable and writable through its public field.
 */
public final class IntRef implements Serializable {
    /** `int` value of the reference. */
    public int value;

    /** Returns a string representation of the [value]. */
    @Override
    public String toString() { return String.valueOf(value); }
}
