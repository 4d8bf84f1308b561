/*
 * Mutable serializable holder for one float; `toString` prints it, e.g. 1.5f gives "1.5".
 */
package app.reflect.support;

import java.io.Serializable;

public final class FloatRef implements Serializable {
    public float value;

    @Override
    public String toString() { return String.valueOf(value); }

}
